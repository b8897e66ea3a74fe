/*
 * Holds a sound flag and a nine-entry high-score table, highest first, in shared static fields,
 * stored as ten text lines in an external file. Call load before save, because save writes memory
 * as-is and would replace stored scores with the defaults.
 */
package ua.selvotor.androidgames.fruit;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AdScoreStore {

	public static final String file = ".fruito";

	public static boolean soundOn = true;
	public static final int[] highScores = new int[] { 1000, 900, 800, 700, 600, 500, 400, 300, 200 };

	/**
	 * A missing file or a bad line throws and is swallowed. Values read before the failure stay,
	 * and the rest keep their previous values.
	 */
	public static void load() {
		BufferedReader in = null;
		try{
		  in = new BufferedReader(new InputStreamReader(Gdx.files.external(file).read()));
		  soundOn = Boolean.parseBoolean(in.readLine());
		  for(int i = 0; i < 9; i++) {
			highScores[i] = Integer.parseInt(in.readLine());
		  }
		} catch(Throwable e) {
			// do nothing
		} finally {
		    if(in != null) try { in.close(); } catch(IOException e) {}
		}
	}

	/**
	 * Inserts above the first lower entry and drops the last one. Adding 850 to the defaults gives
	 * 1000, 900, 850, 800 and loses 200.
	 */
	public static void addScore(int score) {
		for(int i = 0; i < 9; i++) {
			if(highScores[i] < score) {
				for(int j = 8; j > i; j--)
					highScores[j] = highScores[j-1];
				highScores[i] = score;
				break;
			}
		}
	}

	public static void save() {
		BufferedWriter out = null;
		try{
			out = new BufferedWriter(new OutputStreamWriter(Gdx.files.external(file).write(false)));
			out.write(Boolean.toString(soundOn));
			out.write("\n");
			for(int i = 0; i < 9; i++) {
				out.write(Integer.toString(highScores[i]));
				out.write("\n");
			}
		} catch(Throwable e) {
			// do nothing
		} finally {
			if(out != null) try { out.close(); } catch(IOException e) {}
		}
	}
	
	public static void showInterstitial() {
		GdxAppodeal.show(1);
	}
}
