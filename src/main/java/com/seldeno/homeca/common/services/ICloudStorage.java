/*
 * Both calls return a ServiceResult, and callers cast returnData according to which method they
 * used.
 */
package com.seldeno.homeca.common.services;

/**
 * Cloud-recording state of cameras: returnData is a List&lt;CloudCamera&gt; for a user's cameras,
 * one CloudCamera for a device.
 */
public interface ICloudStorage {

	ServiceResult getCloudStateByUser(String username);

	ServiceResult getCloudStateByDevice(String camerain);
}
