// Stand-in for FilePicker (droidninja.filepicker), which no registry serves: pickPhoto opens the
// system image picker through FilePickerActivity, and the picked photo's path comes back under
// FilePickerConst.KEY_SELECTED_MEDIA with request code FilePickerConst.REQUEST_CODE_PHOTO.
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FilePickerBuilder {

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /**
     * The system picker hands back one photo, which is all the callers ask for.
     */
    public FilePickerBuilder setMaxCount(int maxCount) {
        return this;
    }

    /**
     * The system picker shows no earlier choice as picked.
     */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedPhotos) {
        return this;
    }

    /**
     * The system picker shows in its own theme.
     */
    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    /**
     * The system picker offers the camera where the device has one.
     */
    public FilePickerBuilder enableCameraSupport(boolean status) {
        return this;
    }

    public void pickPhoto(Fragment context) {
        context.startActivityForResult(new Intent(context.getActivity(), FilePickerActivity.class),
                FilePickerConst.REQUEST_CODE_PHOTO);
    }
}
