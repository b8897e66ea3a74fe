/*
 * Cuts 96 equal glyph cells from a texture row by row, then draws strings by mapping each
 * character code minus 32 to a cell and skipping characters outside that range.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextFont {

    public final Texture texture;

    public final int glyphWidth;

    public final int glyphHeight;

    public final TextureRegion[] glyphs = new TextureRegion[96];

    public TextFont(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
        this.texture = texture;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        int x = offsetX;
        int y = offsetY;
        for (int i = 0; i < 96; i++) {
            glyphs[i] = new TextureRegion(texture, x, y, glyphWidth, glyphHeight);
            x += glyphWidth;
            // Wraps after glyphsPerRow cells. With offset 348, 16 glyphs per row and width 42, x
            // returns to 348 when it reaches 1020.
            if (x == offsetX + glyphsPerRow * glyphWidth) {
                x = offsetX;
                y += glyphHeight;
            }
        }
    }

    public void drawText(SpriteBatch batch, String text, float x, float y) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            // A space (32) maps to cell 0 and '0' (48) to cell 16; codes below 32 or above 127 are
            // skipped without advancing x.
            int c = text.charAt(i) - 32;
            if (c < 0 || c > glyphs.length - 1)
                continue;
            // x and the drawn size are divided by 2.5, but y is not, and the starting x is scaled
            // too. x advances by a full glyph width, so glyphs land 42/2.5 = 16.8 units apart,
            // exactly one drawn width.
            batch.draw(glyphs[c], x / 2.5f, y, glyphWidth / 2.5f, glyphHeight / 2.5f);
            x += glyphWidth;
        }
    }
}
