package com.garnoto.hamradioexamcore;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (mvn -B test -Dtest=LaunchApp): launches the launcher activity as
 * Android would and saves its window, and the dialog on top of it, as PNGs under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppRunner {
    @Test
    public void startTheApp() throws IOException {
        AmateurRadioExamActivity menu = launch();
        save(menu.getWindow().getDecorView(), "target/launch-main-menu.png");
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing())
            save(dialog.getWindow().getDecorView(), "target/launch-dialog.png");
    }

    static void save(View view, String file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
