package com.samsung.accessory.beansmgr.activity.music.filemanager;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter queries this list on every getCount and getItem call.
 */
interface MusicFileListProvider {
    /**
     * Returns the list to show in the file manager view.
     * @return The list to show.
     */
    ArrayList<File> getMusicFileList();
}
