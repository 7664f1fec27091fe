/*
 * Renders the main screen once and reports what it shows. It starts the service, sets up
 * MainActivity and drains the looper. It then prints the toolbar title, the class of the fragment
 * in R.id.frame, each nav ListView item, and each non-empty drawer text indented by depth. Last,
 * it draws the whole window into a PNG file.
 */
package adm.downloadmanager.pro.android;

import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.ui.main.MainActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, as README says: the manifest's Application and
 * launcher activity, laid out; prints what the main screen shows and saves target/main-screen.png.
 * Run by name only (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("List screen: " + activity.getFragmentManager().findFragmentById(R.id.frame).getClass().getSimpleName());
        ListView navList = (ListView) activity.findViewById(R.id.nav_list);
        for (int i = 0; i < navList.getCount(); i++) {
            System.out.println("Nav list: " + navList.getItemAtPosition(i));
        }
        printRows((ViewGroup) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout), "Drawer: ");

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, which follows the w360dp-h800dp
        // qualifiers. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there; if it
        // does not, FileNotFoundException is thrown.
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        // The quality value 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved target/main-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    /**
     * Recurses into ViewGroups and adds two spaces to the prefix per level. A TextView with empty
     * text is neither printed nor searched.
     */
    private static void printRows(ViewGroup group, String prefix) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).length() > 0) {
                System.out.println(prefix + ((TextView) child).getText());
            } else if (child instanceof ViewGroup) {
                printRows((ViewGroup) child, prefix + "  ");
            }
        }
    }
}
