package com.alnolin.subway;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here (README: the start command). The host's part
 * is TestHost's: permissions granted as a user would, external storage mounted, the stub server
 * started as the JVM's HTTP proxy. Prints the screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestHost.grantAndMount();
        MainActivity a = TestHost.launch().get();

        System.out.println("== " + a.getSupportActionBar().getTitle());
        ListView drawer = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        System.out.println("drawer: " + TestHost.rows(drawer, R.id.navi_menu_text));
        System.out.println("screen: " + (a.findViewById(R.id.searchText) != null ? "station search" : "?"));
        ListAdapter rows = ((ListView) a.findViewById(android.R.id.list)).getAdapter();
        System.out.println("list: " + rows.getCount() + " rows"
                + (a.findViewById(R.id.empty).getVisibility() == View.VISIBLE ? " (" + TestHost.text(a, R.id.empty) + ")" : ""));
        for (int i = 0; i < rows.getCount(); i++) System.out.println("  " + rows.getItem(i));

        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
