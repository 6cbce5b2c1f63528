package com.draronia.android.apps.aiguang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: "Start the app"): the replacement server, the launcher,
 * the main screen and its selected tab, whose texts are printed and whose screenshot is written to
 * target/app-start.png. Surefire's default run leaves it out; -Dtest=AppStart runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainTabActivity main = startApp();
		Activity tab = currentTab(main);
		System.out.println("== " + tab.getTitle() + " (" + tab.getClass().getSimpleName() + ")");
		for (String text : texts(tab)) {
			System.out.println(text);
		}
		View root = tab.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/app-start.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
