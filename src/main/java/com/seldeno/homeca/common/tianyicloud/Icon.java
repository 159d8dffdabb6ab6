package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Root;

/**
 * The thumbnail links of a fileInfo: the same element as a file's EdriveFileIcon.
 */
@Root(name = "icon")
public class Icon extends EdriveFileIcon {
}
