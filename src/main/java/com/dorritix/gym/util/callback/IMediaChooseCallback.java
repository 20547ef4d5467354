/*
 * Reports the outcome of a media pick, either cancellation or the list of chosen files.
 */
package com.dorritix.gym.util.callback;

import java.io.File;
import java.util.List;

public interface IMediaChooseCallback {

    void onCancel();

    void onResult(List<File> resultList);
}
