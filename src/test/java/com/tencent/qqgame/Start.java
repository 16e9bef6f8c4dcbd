package com.tencent.qqgame;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;

import org.junit.Test;

/**
 * The start: runs QQGameActivity with Robolectric as its host (Host does the host's part only)
 * and plays a step script, one step a line:  wait MS | tap X Y | drag X1 Y1 X2 Y2 | key CODE
 * | shot FILE.png | pause | resume (the activity goes to the background and comes back)
 * (# starts a comment). It prints the app's own output and each Intent that the app starts.
 * -Dscript=FILE names the script (-Dsteps="wait 3000;shot a.png" gives it inline);
 * -Dserver=HOST:PORT and -Dhall=URL point the app at a running game server stand-in;
 * -Dstorage=removed runs it on a phone without an SD card.
 * Not part of the default test run: mvn -q test -Dtest=Start -Dscript=FILE
 */
public class Start extends Host {

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		String steps = System.getProperty("steps", "wait 3000;shot target/start.png");
		BufferedReader in = new BufferedReader(script != null ? new FileReader(script)
				: new StringReader(steps.replace(';', '\n')));
		launch(System.getProperty("server"), System.getProperty("hall"));
		for (String line; (line = in.readLine()) != null && !controller.get().isFinishing();) {
			step(line);
		}
		in.close();
	}
}
