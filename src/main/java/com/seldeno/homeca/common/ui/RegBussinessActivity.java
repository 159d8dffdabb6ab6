/*
 * Business registration form that collects a name, unit, province, phone number, SMS code and a
 * cropped photo, and sends them with RegIndustryTask. getCode checks the phone number and starts
 * GetCodeTask. After an OK reply a TimerTask ticks, and onProgressUpdate counts delayGet down
 * before the code button is enabled again. The photo goes from camera to crop to onActivityResult,
 * which JPEG-encodes it into byteArray and writes text into mworkcard so that regUser can tell a
 * photo exists. Server replies are decoded from the "INFO" code in onPostExecute.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetCodeTask;
import com.seldeno.homeca.common.newtask.RegIndustryTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TimerTask;
import com.seldeno.homeca.gd.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegBussinessActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * JPEG bytes of the last cropped photo, sent as "picarry"; null until a crop result arrives.
	 */
	private byte[] byteArray;
	/**
	 * Each province selection replaces this with a new toast.
	 */
	private Toast toast;
	View mBtnOk;
	EditText mUsername;
	EditText mUnitname;
	EditText mCode;
	EditText mmobilephone;
	
	Spinner province;
	ImageView mphoto;
	EditText mworkcard;
	
	TimerTask timerTask;
	TextView mBtnCode;
	TextView mphotopic;
	/**
	 * Ticks left before the code button is enabled again; set to 60 after each OK GetCodeTask
	 * reply.
	 */
	private Integer delayGet;
	public static final String FILE_DIR = "/sdcard/homca/photo";
	/**
	 * Request codes for startActivityForResult; onActivityResult chooses its branch from them.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// camera
	public static final int PHOTOZOOM = 2; // Album
	public static final int PHOTORESOULT = 3;// result
	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regindustry);
		getSupportActionBar().setTitle(getString(R.string.regUser));
		mUsername=(EditText) findViewById(R.id.truthname);
		mUnitname=(EditText) findViewById(R.id.unitname);
		mCode=(EditText) findViewById(R.id.code);
		mmobilephone=(EditText) findViewById(R.id.mobilephone);
		province=(Spinner) findViewById(R.id.provincename);
		mphoto=(ImageView) findViewById(R.id.photo);
		mworkcard=(EditText) findViewById(R.id.photopic);

		String[] provinceNames = getResources().getStringArray(R.array.provincename);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,provinceNames);

		mphotopic=(TextView) findViewById(R.id.btphotopic);

		mBtnCode=(TextView) findViewById(R.id.btgetcode);

		province.setAdapter(adapter);

		// Selects the first province without animation, before the listener is attached.
		province.setSelection(0,false);

		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				parent.getItemAtPosition(position).toString();


				// Any selection shows the businesstips toast in the centre of the screen.
				toast= Toast.makeText(RegBussinessActivity.this,RegBussinessActivity.this.getResources().getString(R.string.businesstips),Toast.LENGTH_LONG);

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mBtnOk = findViewById(R.id.reg);
		mphotopic.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
	}
	@Override
	public  void onClick(final View v){
		switch (v.getId()) {
		case R.id.btgetcode:
			getCode();
			break;
		case R.id.btphotopic:
			// The capture is written to temp.jpg at the external storage root, which
			// onActivityResult reads back, so the camera starts only when that storage is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
			{
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment  
						.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);

			}else{
				Toast.makeText(getApplicationContext(),
						R.string.card_invalid,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.reg:
			regUser();
			break;
		}
	}

	/**
	 * Returns true only for an 11-character number whose first three characters are digits forming
	 * 133, 181, 180, 153 or 189; each failure shows its own toast. Examples: "18912345678" passes,
	 * "13812345678" fails with errphonenummsg, and "1891234" fails on length.
	 */
	private boolean checkPhoneNum() {
		boolean result = false;
		String phonenum = mmobilephone.getText().toString();
		if (TextUtils.isEmpty(phonenum)) {
			Toast.makeText(this, R.string.errEmptyCellPhone,
					Toast.LENGTH_SHORT).show();
		} else {			
			if (phonenum.length()!=11) {
				Toast.makeText(this, R.string.errphonelength,
						Toast.LENGTH_SHORT).show();
			}
			else{
				// A prefix that is not all digits becomes 0, which is outside the allowed list, so
				// it fails the check instead of making parseInt throw.
				int num = TextUtils.isDigitsOnly(phonenum.substring(0, 3)) ? Integer.parseInt(phonenum.substring(0, 3)) : 0;
				if (num != 133 && num != 181 && num != 180 && num != 153&& num !=189) {
					Toast.makeText(this, R.string.errphonenummsg,
							Toast.LENGTH_SHORT).show();
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	private void getCode(){
		if (checkPhoneNum()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobilephone", mmobilephone.getText().toString());
			params.put("type", "1");
			runTask(GetCodeTask.class, params);
		}
	}

	/**
	 * Checks run in order: phone, code, name, then photo marker, stopping at the first failure.
	 * The unit name may be empty.
	 */
	private void regUser(){
		if(checkPhoneNum()){

			if (TextUtils.isEmpty(mCode.getText().toString())) {
				Toast.makeText(this, R.string.errEmptyRegCode,
						Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(TextUtils.isEmpty(mUsername.getText().toString())){
					Toast.makeText(this, R.string.pleasetruthname,Toast.LENGTH_SHORT).show();
					return;
				}else{
					if(TextUtils.isEmpty(mworkcard.getText().toString())){
						Toast.makeText(this, R.string.pleaseupdatepic,
								Toast.LENGTH_SHORT).show();
						return;
					}else{
						String username=mUsername.getText().toString();

						String unitname=mUnitname.getText().toString();

						String mobilephone=mmobilephone.getText().toString();

						String code=mCode.getText().toString();

						// Sends the displayed province label as it is.
						String provinceName=province.getSelectedItem().toString();

						Map<String, Object> params = new HashMap<String, Object>();

						params.put("username",username);
						params.put("unitname",unitname);
						params.put("provicename",provinceName);
						params.put("mobilephone",mobilephone);
						params.put("code",code);
						params.put("picarry",byteArray);

						runTask(RegIndustryTask.class, params);
					}

				}
			}

		}
	}

	/**
	 * Example: with delayGet at 60 the first tick disables the button and shows 60. The tick that
	 * sees 0 cancels the timer and restores the reggetcode label, so the button stays disabled for
	 * 60 ticks. The field then ends at -1.
	 */
	public void onProgressUpdate(GenericTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		if(task instanceof TimerTask){
			if (delayGet > 0) {
				mBtnCode.setEnabled(false);
				mBtnCode.setText(String
						.format(getString(R.string.delayGetResetCodeFormat),
								delayGet));
			} else {
				if (timerTask != null) {
					timerTask.cancel(true);
					// Cleared so that the next countdown stores its own task.
					timerTask = null;
				}
				mBtnCode.setEnabled(true);
				mBtnCode.setText(R.string.reggetcode);
			}
			delayGet--;
		}
	}

	public void onPreExecute(GenericTask task) {
		if(task instanceof GetCodeTask){
			getFeedBack().start(getString(R.string.getRegCodeTaskPer));
		}
		// RegIndustryTask shows RegUserTaskPre; every task that is not a RegIndustryTask reaches
		// the base handler.
		if(task instanceof RegIndustryTask){
			getFeedBack().start(getString(R.string.RegUserTaskPre));	
		} else
			super.onPreExecute(task);
	}


	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if(task instanceof GetCodeTask){	
				String code =result.getString("INFO");

				if ("0".equals(code)) {

					Toast.makeText(this, R.string.getResetCodeTaskSuccess,
							Toast.LENGTH_SHORT).show();

				}else if("19".equals(code)){
					Toast.makeText(this,R.string.userhave, Toast.LENGTH_SHORT).show();

				}else if("24".equals(code)){

					Toast.makeText(this,R.string.earncode, Toast.LENGTH_SHORT).show();

				}else if("23".equals(code)){

					Toast.makeText(this,R.string.codeouttime, Toast.LENGTH_SHORT).show();

				}else if("22".equals(code)){
					Toast.makeText(this, R.string.codeworry, Toast.LENGTH_SHORT).show();

				}else if("4".equals(code)){
					Toast.makeText(this, this.getResources().getString(R.string.requesterror), Toast.LENGTH_LONG).show();

				}else {

					Toast.makeText(this, R.string.getResetCodeTaskFail,
							Toast.LENGTH_SHORT).show();

				}
				// The countdown starts after any OK GetCodeTask reply, whatever its code. It runs
				// with the TimerTask "interval" set to 1000.
				delayGet = 60;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("interval", 1000);
				timerTask = (TimerTask) runTask(TimerTask.class, params);
			}
			if(task instanceof RegIndustryTask){
				// Code "0" means success and "4" a request error; any other value, null included,
				// shows regbusinessfail.
				String code =result.getString("INFO");
				if ("0".equals(code)) {

					Toast.makeText(this, R.string.regbusinesssucc,
							Toast.LENGTH_SHORT).show();

				}else if("4".equals(code)){
					Toast.makeText(this, R.string.requesterror,
							Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(this, R.string.regbusinessfail,
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// Three stages: PHOTOHRAPH crops temp.jpg, PHOTOZOOM crops the returned Uri, and
		// PHOTORESOULT reads the cropped bitmap. The first stage needs no data, because the camera
		// wrote to the EXTRA_OUTPUT file.
		if (resultCode != RESULT_CANCELED) {  
			if (requestCode == PHOTOHRAPH) {  
				File picture = new File(Environment.getExternalStorageDirectory()  
						+ "/temp.jpg");  
				picture.getPath(); 


				startPhotoZoom(Uri.fromFile(picture));  
			}  

			if (data != null) {  
				if (requestCode == PHOTOZOOM) {  
					startPhotoZoom(data.getData());  
				}  

				if (requestCode == PHOTORESOULT) {  
					Bundle extras = data.getExtras();  
					if (extras != null) {  
						// Because startPhotoZoom sets "return-data" to true, the crop result
						// carries the bitmap under "data".
						Bitmap photo = extras.getParcelable("data");  
						ByteArrayOutputStream stream = new ByteArrayOutputStream();  
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);  

						mphoto.setVisibility(View.VISIBLE); 
						mphoto.setImageBitmap(photo);  	

						byteArray=stream.toByteArray();

						// Stores the array's identity string, not its contents. This only makes
						// the field non-empty for regUser's photo check.
						mworkcard.setText(String.valueOf(byteArray));

					}  
				}  
				// Reached only when the result is not cancelled and data is non-null.
				super.onActivityResult(requestCode, resultCode, data);  
			}  
		}
	}
	/**
	 * Asks for a 4:3 crop scaled to 400 by 300 pixels, an output size that matches that aspect
	 * ratio.
	 */
	public void startPhotoZoom(Uri uri) {  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		//set trim  
		intent.putExtra("crop", "true");  
		//aspectX aspectY scale trim is based on EXTRA_OUTPUTX EXTRA_OUTPUTX  
		intent.putExtra("aspectX", 4);  
		intent.putExtra("aspectY", 3);  
		//outputX outputY is picture's length and width  
		intent.putExtra("outputX", 400);  
		intent.putExtra("outputY", 300);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, PHOTORESOULT);  
	} 
  }
