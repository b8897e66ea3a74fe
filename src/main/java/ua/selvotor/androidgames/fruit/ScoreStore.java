/*
 * Keeps a shared sound flag and a nine-score table in descending order. load reads both from an
 * external file and save rewrites them as ten newline-separated values.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ScoreStore {

	public static final String file = ".fruitop";

	public static boolean soundOn = true;
	public static final int[] highScores = new int[] { 1000, 900, 800, 700, 600, 500, 400, 300, 200 };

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
	 * A score equal to an entry lands below it. A score not above the last entry, 200 by default,
	 * is not added.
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

	/**
	 * write(false) replaces the file rather than appending. Closing in finally flushes the
	 * buffered text, and errors are ignored.
	 */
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
}
