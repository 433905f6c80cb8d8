/*
 * Shows a purchase screen. onCreate binds two buttons, two text views and a radio button, and
 * chulienabled fills the texts with the pro or standard wording and price. The close button
 * finishes the activity. The buy button runs webbuy, which fetches a URL on a worker thread,
 * stores the body or an error text in ddresult, and posts webddhour to a main-thread Handler so
 * the result is handled on the UI thread. The preference helpers read and write the default shared
 * preferences, and formatsqm spaces a string into groups of five.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuyActivity extends BaseActivity implements View.OnClickListener {
    Button button_close = null;
    Button button_buy = null;
    TextView textView5 = null;
    TextView textView9 = null;
    RadioButton radioButton1 = null;

    /**
     * Holds this activity so inner classes can reach it without qualifying this.
     */
    Activity thisactivity = this;

    /**
     * Each set helper writes synchronously with commit and returns whether the write succeeded;
     * each get helper returns the given default when the key is absent.
     */
    private boolean setSPfInt(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    private int getSPfInt(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getInt(key, value);
    }

    private boolean setSPfString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private String getSPfString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getString(key, value);
    }

    private boolean setSPfbooleam(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private boolean getSPfbooleam(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getBoolean(key, value);
    }

    //访问网络的东西
    Handler web_handler = new Handler();
    //网络请求的结果
    String ddresult;
    /**
     * Runs on the main thread through web_handler after webbuy has stored ddresult; the field is
     * written before the post, so it is already set when this runs.
     */
    Runnable webddhour = new Runnable() {
        @Override
        public void run() {
            ddresult.indexOf("app_id");

            return;
        }
    };

    /**
     * Shows a modal message whose single confirm button only dismisses it; setCancelable(false)
     * stops the back key and outside taps from closing it.
     */
    void showmessagebox(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialogtitiletishi);
        builder.setMessage(mess);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Network work runs on a new thread because Android does not allow connections on the main
     * thread.
     */
    private void webbuy() {
        // 使用一个新的线程来执行网络请求，以避免阻塞UI线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps its initial value only until the try finishes; any failure replaces it
                // with an "Error: " text, so the handler always receives a non-null string.
                String result = "";
                try {
                    // 创建一个URL对象
                    String url = getString(R.string.web_bd);
                    URL obj = new URL(url);
                    // 创建一个HttpURLConnection对象
                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    // 设置请求方法
                    con.setRequestMethod("GET");
                    // 获取响应
                    int responseCode = con.getResponseCode();
                    // Any status other than 200 becomes an exception, so the result holds the
                    // error text instead of a body.
                    if (responseCode != HttpURLConnection.HTTP_OK) { // Response code 200 means OK
                        throw new IOException("HTTP error code:" + responseCode);
                    }
                    // 设置输入流以读取响应数据
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();

                    // readLine drops line breaks, so a multi-line body is joined into one line;
                    // for example, the lines a and b become ab.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    // 处理响应数据（这里是将结果追加到一个字符串中）
                    result = response.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Error: " + e.getMessage();
                }
                // 使用handler交给webddhour处理结果
                ddresult = result;
                // A delay of 0 still queues the runnable, so it runs after the current main-thread
                // work rather than on this worker thread.
                web_handler.postDelayed(webddhour, 0);
            }
        }).start();
    }

    /**
     * Checks the radio button and picks the texts: when app_name differs from app_name_pro, the
     * standard benefits and price are shown; otherwise the pro ones.
     */
    void chulienabled() {

        radioButton1.setChecked(true);

        String thamme = getString(R.string.app_name_pro);
        String thamme2 = getString(R.string.app_name);
        if (!thamme.equals(thamme2)) {
            textView5.setText(R.string.vipactivity_vipquanyi);
            textView9.setText(R.string.buyactivity_jiage);
        } else {
            textView5.setText(R.string.vipactivity_vipquanyi_pro);
            textView9.setText(R.string.buyactivity_jiage_pro);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        button_close = (Button)findViewById(R.id.buyactivity_button1);
        button_close.setOnClickListener(this);
        button_buy = (Button)findViewById(R.id.buyactivity_button2);
        button_buy.setOnClickListener(this);

        textView5 = (TextView)findViewById(R.id.buyactivity_textView5);
        textView9 = (TextView)findViewById(R.id.buyactivity_textView9);
        radioButton1 = (RadioButton)findViewById(R.id.buyactivity_radioButton);



        // Called after every findViewById above, since it dereferences radioButton1, textView5 and
        // textView9.
        chulienabled();

    }

    /**
     * Inserts a space before every fifth character after the first block; for example,
     * ABCDEFGHIJKL becomes ABCDE FGHIJ KL. An empty input gives an empty string.
     */
    String formatsqm(String msg) {
        StringBuilder formattedCode = new StringBuilder();
        for (int i = 0; i < msg.length(); i++) {
            if (i > 0 && i % 5 == 0) {
                formattedCode.append(" "); // 插入空格分隔符
            }
            formattedCode.append(msg.charAt(i));
        }
        return formattedCode.toString();//不去掉空格
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id.
        if (view.getId() == R.id.buyactivity_button1) {
            finish();
        } else  if (view.getId() == R.id.buyactivity_button2) {
            webbuy();
        }

    }
}
