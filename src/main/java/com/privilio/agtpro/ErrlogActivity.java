/*
 * Displays the crash log stored as crash_log.txt in the app's private files directory, and lets
 * the user copy it to the clipboard or close the screen. Closing deletes the file, so the log
 * keeps showing until it is dismissed once. Copying leaves the file in place.
 */
package com.privilio.agtpro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class ErrlogActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Loaded once in onCreate; the copy button places this snapshot on the clipboard, not the
     * TextView's current content.
     */
    String errstring;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errlog);

        Button button = findViewById(R.id.errlogactivity_button_close);
        button.setOnClickListener(this);
        Button button2 = findViewById(R.id.errlogactivity_button_copy);
        button2.setOnClickListener(this);
        TextView textView = findViewById(R.id.errlogactivity_textView2);
        errstring = geterrstring();
        textView.setText(errstring);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.errlogactivity_button_close) {
            // 删除错误记录
            File fp = new File(getFilesDir(), "crash_log.txt");
            // Deleted before finish so the same log is not shown again.
            if (fp.exists()) fp.delete();
            finish();

        }else if(view.getId() == R.id.errlogactivity_button_copy){
            try
            {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Copied Text", errstring));
                Toast.makeText(ErrlogActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(ErrlogActivity.this, "复制失败,请直接截屏", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Reads the log line by line, joins the lines with the platform separator and trims leading
     * and trailing whitespace. A missing file or a read error yields "Error" instead.
     */
    public String geterrstring() {
        FileInputStream fp = null;
        try {
            // 读取错误记录
            File fp1 = new File(getFilesDir(), "crash_log.txt");
            fp = new FileInputStream(fp1);
        }catch(FileNotFoundException e){
            return "Error";
        }
        // try-with-resources closes the reader, and with it the file stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(fp))) {
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append(System.lineSeparator());
            }
            return buffer.toString().trim();
        }catch(IOException e){
            return "Error";
        }


    }

}
