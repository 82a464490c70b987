/*
 * Copies MemoAlbum_backup.db from the app's external files directory over the memoalbum.db file,
 * shows a toast saying whether it worked, and closes itself; it is the reverse of DbBackup.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DbRestore extends Activity {  

    
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        restoreDB();  
        
    }  

    
    // DB 복원  
    private void restoreDB() {  
           
        Context context = getApplicationContext();  
           
        try {  
             
            File sd = context.getExternalFilesDir(null);  
               
            File inDB = new File(sd, "MemoAlbum_backup.db");  
               
            File outDB = context.getDatabasePath("memoalbum.db");  
             
            // The backup's input stream opens first, so if the backup file is missing, the
            // exception comes before the database file is opened for writing and truncated.
            try (FileChannel inCh = new FileInputStream(inDB).getChannel();  
                    FileChannel outCh = new FileOutputStream(outDB).getChannel()) {  
                outCh.transferFrom(inCh, 0, inCh.size());  
            }  
             
            Toast.makeText(this, R.string.toast_restore_1, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        	// Any failure, including a missing backup file, shows this toast instead of the
        	// success toast.
        	Toast.makeText(this, R.string.toast_restore_0, Toast.LENGTH_SHORT).show();
        }  
          
        // Called on both success and failure, so the screen closes right after the attempt.
        finish();  
        
    }  
      
}
