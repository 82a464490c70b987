/*
 * Copies the memoalbum.db file into the app's external files directory as MemoAlbum_backup.db as
 * soon as the screen is created, shows a success or failure toast, and closes itself; DbRestore
 * copies the file back.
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

public class DbBackup extends Activity {  

    
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
          
        backupDB();  
        
    }  

    
    // DB 백업  
    private void backupDB() {  
           
        Context context = getApplicationContext();  
           
        try {  
             
            File sd = context.getExternalFilesDir(null);  
               
            File inDB = context.getDatabasePath("memoalbum.db");  
               
            File outDB = new File(sd, "MemoAlbum_backup.db");  
          
            // Try-with-resources closes both channels even if the copy fails; opening the output
            // stream truncates any earlier backup, and then size bytes are copied from position 0.
            try (FileChannel inCh = new FileInputStream(inDB).getChannel();  
                    FileChannel outCh = new FileOutputStream(outDB).getChannel()) {  
                outCh.transferFrom(inCh, 0, inCh.size());  
            }  
            
            Toast.makeText(this, R.string.toast_backup_1, Toast.LENGTH_LONG).show();
            
        } catch (Exception e) {  
            
        	// Any exception, such as a missing database file, ends here with the failure toast.
        	Toast.makeText(this, R.string.toast_backup_0, Toast.LENGTH_LONG).show();
        }  
           
        // Runs in both cases, so this screen never stays open.
        finish();  
         
    }  
      
}
