package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Launcher splash. Shows the app name for about two seconds, then opens MainPage and finishes.
 */
public class StartPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(StartPage.this, MainPage.class));
                finish();
            }
        }, 2000);
    }
}
