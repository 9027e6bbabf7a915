package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Caches files under "com.pelnorex.baphomet/cache/" on external storage when it is mounted, and
 * otherwise in the app cache dir.
 */
public class FileCache {
    private File cacheDir;
    private File rootDir;
    
    public FileCache(Context context) {
    	context.getPackageName();
    	//Find the dir to save cached files
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		rootDir = new File(Environment.getExternalStorageDirectory(), "com.pelnorex.baphomet/cache/");
    	} else {
    		rootDir = context.getCacheDir();
    	}
    	if(!rootDir.exists()) rootDir.mkdirs();
    }
    
    /**
     * getFile and checkFile resolve against the cacheDir chosen by the last getDir call. When
     * storage is not mounted, it is a folder of the app cache dir.
     */
    public File getDir(String childPath) {
    	//Find the dir to save cached files
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		cacheDir = new File(Environment.getExternalStorageDirectory(), "com.pelnorex.baphomet/cache/" + childPath);
    	} else {
    		cacheDir = new File(rootDir, childPath);
    	}
    	if(!cacheDir.exists()) cacheDir.mkdirs();
    	
    	return cacheDir;
    }
    
    public File getFile(String url) {
        File f = new File(cacheDir, url);
        return f;
    }

    public boolean checkFile(String url) {
        File f;
		try {
			f = new File(cacheDir, url);
			if(f.exists()) {
	        	return true;
	        } else {
	        	return false;
	        }
		} catch (Exception e) {
			return false;
		} 
        
    }
    
    /**
     * Deletes everything under rootDir but keeps rootDir itself.
     */
    public void clear() {
    	File[] files = rootDir.listFiles();
        if(files==null) return;
        
        for(File f : files) {
        	deleteFiles(f);     
        }
    }
    
    /**
     * Depth first, because a directory can only be deleted once it is empty. The results of
     * delete() are ignored.
     */
    public static void deleteFiles(File f) {
    	File[] files = f.listFiles();
    	if(files != null) {
    		for(File f2 : files) {
	    		if(f2.isDirectory()) {
	    			deleteFiles(f2);
	    		} else {
	    			f2.delete();
	    		}
    		}
    	}
    	f.delete();
    }
}
