package forumserver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig2;

import com.calvadex.blforum.AppTestBase;
import com.calvadex.blforum.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine: the forum server replacement, and the manifest's launcher
 * activity under Robolectric, the host that runs this app here. Run it with
 * {@code mvn -B -ntp test -Dtest=AppStart}. The setting {@code -Dforum.server.url=http://127.0.0.1:PORT}
 * points the app at a server already running on this machine; without it, the server starts in
 * this process. It prints the texts the Home tab shows and saves target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("forum.server.url");
        if (url != null) {
            AppConfig2.instance.setBaseUrl(url);
        }
        // Starts the native graphics, buffers included, on this thread: first started from one of
        // the app's picture threads, they abort the process.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Activity main = launch();
        waitUntil("the threads of the first channel", () -> {
            RecyclerView list = main.findViewById(R.id.rvHomeForumList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/app-start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
