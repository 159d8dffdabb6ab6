// Draws the chart of the DKB statistics pages on the canvas "plot". The data come from the
// page object "chart" (util.JsInterface): getLabels() is a JSON array of x labels, getSeries() a
// JSON array of {name, color, value[]}. kind "line" joins the points, "bar" draws bars side by side.
function drawChart(kind) {
    var canvas = document.getElementById('plot');
    var ctx = canvas.getContext('2d');
    canvas.width = window.innerWidth;
    canvas.height = window.innerHeight;
    var w = canvas.width, h = canvas.height;
    ctx.fillStyle = '#ffffff';
    ctx.fillRect(0, 0, w, h);
    ctx.font = '12px sans-serif';

    var labels = [], series = [];
    if (window.chart && window.chart.getLabels) {
        labels = JSON.parse(window.chart.getLabels()) || [];
        series = JSON.parse(window.chart.getSeries()) || [];
    }
    if (labels.length == 0 || series.length == 0) {
        ctx.fillStyle = '#666666';
        ctx.textAlign = 'center';
        ctx.fillText('No data', w / 2, h / 2);
        return;
    }

    var max = 0;
    for (var s = 0; s < series.length; s++) {
        for (var i = 0; i < series[s].value.length; i++) {
            max = Math.max(max, series[s].value[i]);
        }
    }
    max = max <= 0 ? 1 : Math.ceil(max * 1.1);

    var named = series.filter(function (x) { return x.name; });
    var left = 40, right = 10, top = named.length > 0 ? 30 : 10, bottom = 30;
    var pw = w - left - right, ph = h - top - bottom;
    var step = pw / labels.length;
    function x(i) { return left + step * (i + 0.5); }
    function y(v) { return top + ph - v / max * ph; }

    // legend
    var lx = left;
    for (var s = 0; s < named.length; s++) {
        ctx.fillStyle = named[s].color || '#333333';
        ctx.fillRect(lx, 10, 12, 12);
        ctx.fillStyle = '#333333';
        ctx.textAlign = 'left';
        ctx.fillText(named[s].name, lx + 16, 21);
        lx += 24 + ctx.measureText(named[s].name).width;
    }

    // y grid and values
    ctx.strokeStyle = '#dddddd';
    ctx.fillStyle = '#666666';
    ctx.textAlign = 'right';
    for (var g = 0; g <= 4; g++) {
        var v = max * g / 4;
        ctx.beginPath();
        ctx.moveTo(left, y(v));
        ctx.lineTo(w - right, y(v));
        ctx.stroke();
        ctx.fillText(String(Math.round(v)), left - 4, y(v) + 4);
    }

    // x labels, skipping some when they would overlap
    ctx.textAlign = 'center';
    var every = Math.max(1, Math.ceil(40 / step));
    for (var i = 0; i < labels.length; i += every) {
        ctx.fillText(labels[i], x(i), h - bottom + 16);
    }

    // the series
    for (var s = 0; s < series.length; s++) {
        var d = series[s];
        ctx.strokeStyle = ctx.fillStyle = d.color || '#333333';
        if (kind == 'bar') {
            var bw = step * 0.8 / series.length;
            for (var i = 0; i < d.value.length && i < labels.length; i++) {
                var bx = left + step * i + step * 0.1 + bw * s;
                ctx.fillRect(bx, y(d.value[i]), bw - 1, top + ph - y(d.value[i]));
            }
        } else {
            ctx.lineWidth = 2;
            ctx.beginPath();
            for (var i = 0; i < d.value.length && i < labels.length; i++) {
                if (i == 0) {
                    ctx.moveTo(x(i), y(d.value[i]));
                } else {
                    ctx.lineTo(x(i), y(d.value[i]));
                }
            }
            ctx.stroke();
            for (var i = 0; i < d.value.length && i < labels.length; i++) {
                ctx.beginPath();
                ctx.arc(x(i), y(d.value[i]), 3, 0, 2 * Math.PI);
                ctx.fill();
            }
        }
    }
}
