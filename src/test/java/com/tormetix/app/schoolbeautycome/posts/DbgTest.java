package com.tormetix.app.schoolbeautycome.posts;
import android.graphics.*; import android.net.Uri; import android.provider.MediaStore;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment; import org.robolectric.annotation.GraphicsMode;
import java.io.*;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DbgTest {
  @Test public void t() throws Exception {
    String[] p = Posts.devicePictures(64, 48);
    Bitmap b = BitmapFactory.decodeFile(p[0]);
    System.out.println("decodeFile " + b.getWidth() + "x" + b.getHeight() + " " + org.robolectric.shadow.api.Shadow.extract(b).getClass());
    InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.fromFile(new File(p[0])));
    System.out.println("stream " + in.getClass() + " avail " + in.available());
    Bitmap c = MediaStore.Images.Media.getBitmap(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(new File(p[0])));
    System.out.println("getBitmap " + c.getWidth() + "x" + c.getHeight());
  }
}
