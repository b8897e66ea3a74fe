/*
 * Runs a 10 by 7 match-three board whose pieces are Fruit objects stored in a table under keys 0
 * to 69. Each piece is mirrored into idGrid (its key) and colorGrid (its kind), both indexed
 * [x][y]. The constructor fills the board with random kinds and rewrites kinds that form runs of
 * three. After that the caller drives the board through update, which runs dropPieces while
 * settling is set, stepAnimation while checkPending is set, and spawnPieces otherwise. findMatches
 * marks runs and queues their keys and kinds; removeMarked deletes the marked pieces, scoreMatches
 * turns the queued kinds into time taken off timeUsed, and spawnPieces puts new pieces in empty
 * cells of row 6 under the freed keys, while dropGaps and applyGravity move pieces down into empty
 * cells below them.
 */
package ua.selvotor.androidgames.fruit;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Random;

public class FruitBoard2
{

    /**
     * Key in pieces of the piece in cell [x][y], indexed by position.x (0..9) then position.y
     * (0..6). A value of -1 marks a cell cleared by stepAnimation or dropPieces and not refilled.
     * rebuildGrids and refreshGrids only write occupied cells, so a cell they skip keeps its old
     * value.
     */
    float[][] idGrid = new float[10][7];
    /**
     * Kind of the piece in each cell, filled alongside idGrid and read by findMatches,
     * transformPieces and spawnPieces; -1 means the cell was cleared and not refilled.
     */
    float[][] colorGrid = new float[10][7];
    /**
     * Scratch space for findMatches: set to -1, marked with each run's kind, read, then reset to
     * -1 before findMatches returns, so no other method sees marks.
     */
    float[][] matchGrid = new float[10][7];
    /**
     * The previous frame's deltaTime. update adds it to timeUsed before overwriting it, so
     * timeUsed lags one frame and gets 0 on the first update.
     */
    public float lastDelta;

    /**
     * Pieces by key 0..69. fillBoard stores the piece for column x, row y under x * 7 + y, and
     * spawnPieces reuses freed keys. A size of 70 means every key holds a piece, which removePiece
     * and swapPieces require before acting, and which stepAnimation and dropGaps require before
     * matching.
     */
    public final Dictionary<Integer, Fruit> pieces;

    /**
     * Shared by fillBoard, pickColor and spawnPieces for every kind drawn.
     */
    public final Random random;
    public final Listener listener;

    protected float timer;

    /**
     * Rebuilds both grids from scratch while advancing every piece one frame, then lets
     * findMatches scan the result. Cells are written after f.update, so each piece is filed under
     * its updated position truncated to int; a piece at x 3.7 lands in column 3. A piece whose
     * state is 1 is advanced 70 more times, with elapsed reset before each step. Its cell was
     * already written, so the grid holds its position from before those extra steps.
     */
    private void stepAnimation(float deltaTime)
    {
        // Clearing first means a cell whose piece moved or was removed reads -1 instead of the old
        // key.
        for (int i = 0; i < 10; ++i)
        {
            for (int j = 0; j < 7; ++j)
            {
                idGrid[i][j] = -1;
                colorGrid[i][j] = -1;
            }
        }
        for (int k = 0; k < 70; ++k)
        {
            Fruit f = this.pieces.get(k);
            if (f != null)
            {
                f.elapsed = 0.0f;
                f.update(deltaTime);
                idGrid[(int) f.position.x][(int) f.position.y] = k;
                colorGrid[(int) f.position.x][(int) f.position.y] = f.kind;
                // findMatches sets frame 1 on marked pieces. Only pieces with frame 1 keep the
                // elapsed time from this update; every other piece has it reset to 0.
                if (f.frame != 1)
                {
                    f.elapsed = 0;
                }
                if (f.state == 1)
                {
                    for (int p = 0; p < 70; ++p)
                    {
                        f.elapsed = 0.0f;
                        f.update(deltaTime);
                    }
                }
            }
        }
        // checkPending becomes false only once matchedColors is empty, which lets the next update
        // reach spawnPieces. findMatches below can set it true again in the same call.
        if (this.matchedColors.size() == 0)
        {
            this.checkPending = false;
        }
        // While any key lacks a piece, findMatches is not called from here.
        if (this.pieces.size() == 70)
        {
            this.findMatches(deltaTime);
        }
    }

    /**
     * Static, so it sums deltaTime across every FruitBoard2 instance rather than per board.
     */
    protected static float elapsedTime = 0.0f;

    /**
     * Keys freed for reuse. findMatches clears it and refills it with every key it marks,
     * removePiece appends the key it removes, and spawnPieces takes keys from the front for new
     * pieces.
     */
    ArrayList<Integer> spawnIds = new ArrayList<Integer>();
    /**
     * Keys marked by findMatches and not yet deleted; each key appears once. spawnPieces waits
     * until removeMarked has emptied this list.
     */
    ArrayList<Integer> removeIds = new ArrayList<Integer>();
    /**
     * findMatches and removePiece append every key they mark or remove, and nothing in this class
     * clears the list.
     */
    ArrayList<Integer> clearedIds = new ArrayList<Integer>();
    /**
     * Kinds of removed or marked pieces that are waiting for scoreMatches. While the list holds
     * entries, dropPieces will not clear settling and stepAnimation will not clear checkPending.
     */
    ArrayList<Integer> matchedColors = new ArrayList<Integer>();


    /**
     * Per-kind totals of scored pieces, raised only by scoreMatches: cleared1 counts kind 1, and
     * so on.
     */
    protected int cleared6 = 0;
    protected int cleared5 = 0;
    protected int cleared4 = 0;
    protected int cleared3 = 0;
    protected int cleared2 = 0;
    protected int cleared1 = 0;
    protected int gameOver;
    /**
     * Starts at 0 and is only ever decremented, once for each removePiece call that acts.
     */
    protected int remaining;
    /**
     * Grows by the previous frame's delta in update and by 0.3 for each swap attempt, and shrinks
     * by the amounts scoreMatches grants; no bound is applied, so it can go negative.
     */
    public float timeUsed;
    /**
     * Scratch reference reused by fillBoard, dropPieces and transformPieces; after those calls it
     * points at whichever piece was touched last.
     */
    public Fruit currentPiece;
    /**
     * Sum of every kind scoreMatches has processed; six entries of kind 2 add 12.
     */
    protected int colorSum;
    protected int level;
    protected int combo6;
    protected int combo5;
    protected int combo4;
    protected int combo3;
    protected int combo2;
    protected int combo1;
    /**
     * settling and checkPending choose the branch of update. All of these flags start true, so the
     * first update runs dropPieces.
     */
    public boolean settling = true;
    public boolean swapPending = true;
    public boolean checkPending = true;
    public boolean running = true;
    public int levelComplete;

    public interface Listener
    {
    }

    /**
     * fillBoard runs before timer, colorSum and the level fields are set, but it reads none of
     * them, so this order does not affect the board.
     */
    protected FruitBoard2(Listener listener)
    {
        this.pieces = new Hashtable<Integer, Fruit>();
        this.listener = listener;
        this.random = new Random();
        this.fillBoard();
        this.timer = 0.0f;
        this.colorSum = 0;
        this.level = 1;
        this.levelComplete = 0;
    }

    /**
     * Creates the 70 starting pieces column by column, keyed x * 7 + y through build - 1. It then
     * copies them into the grids and runs transformPieces over those grids.
     */
    private void fillBoard()
    {
        // Kind of the previously built piece. It carries from row 6 of one column into row 0 of
        // the next.
        int last = 0;

        int x = 0;
        int build = 0;
        while (x < 10)
        {
            int y = 0;
            while (y < 7)
            {
                ++build;
                // nextInt(6) gives 0..5 and 0 is raised to 1, so starting kinds are 1..5. Kind 1
                // is twice as likely as each other kind, and kind 6 never occurs.
                int color = random.nextInt(6);
                if (color < 1)
                {
                    ++color;
                }
                // A repeat of last is remapped to a different kind (5 to 3, 4 to 2, 3 to 1, 1 to
                // 5, 2 to 3), so at this point no two pieces built one after another share a kind.
                if (color == last)
                {
                    if (color == last)
                    {
                        if (color == 6)
                        {
                            color -= 3;
                        } else if (color == 5)
                        {
                            color -= 2;
                        } else if (color == 4)
                        {
                            color -= 2;
                        } else if (color == 3)
                        {
                            color -= 2;
                        } else if (color == 1)
                        {
                            color += 4;
                        } else if (color == 2)
                        {
                            color += 1;
                        } else
                        {
                            color = last;
                        }
                    } else
                    {
                        color = last;
                    }
                }
                // Each new piece is also left in currentPiece; the put below stores it under key x
                // * 7 + y.
                currentPiece = new Fruit(color, 0, x, y);
                this.pieces.put(build - 1, this.currentPiece);
                ++y;
                last = color;
            }
            ++x;
        }
        // rebuildGrids must run first because transformPieces reads colorGrid and idGrid rather
        // than the pieces themselves.
        this.rebuildGrids();
        this.transformPieces();
    }

    private void clearPendingFlags()
    {
        if (this.matchedColors.size() == 0)
        {
        }
    }

    /**
     * Draws a kind from 1..6 (nextInt(7) with 0 raised to 1, so kind 1 is twice as likely). If the
     * draw equals lastColor it is remapped: 6 and 5 to 3, 4 to 2, 3 to 1, 1 to 5, 2 to 3. With
     * lastColor 4, a draw of 4 returns 2 and a draw of 6 returns 6. For lastColor in 1..6 the
     * result therefore never equals lastColor; any other lastColor never matches a draw, so the
     * draw is returned unchanged.
     */
    public int pickColor(int lastColor)
    {
        int color = this.random.nextInt(7);
        if (color < 1)
        {
            ++color;
        }
        if (lastColor == color)
        {
            if (lastColor == 6)
            {
                color = lastColor - 3;
            } else if (lastColor == 5)
            {
                color = lastColor - 2;
            } else if (lastColor == 4)
            {
                color = lastColor - 2;
            } else if (lastColor == 3)
            {
                color = lastColor - 2;
            } else if (lastColor == 1)
            {
                color = lastColor + 4;
            } else if (lastColor == 2)
            {
                color = lastColor + 1;
            }
        }
        return color;
    }

    /**
     * Writes key and kind into the cell given by each piece's truncated position, without clearing
     * the grids first. Cells that no piece maps to keep whatever they held, and if two pieces
     * share a cell the higher key wins because it is written later.
     */
    public void rebuildGrids()
    {
        for (int k = 0; k < 70; ++k)
        {
            Fruit f = this.pieces.get(k);
            if (f != null)
            {
                this.idGrid[(int) f.position.x][(int) f.position.y] = k;
                this.colorGrid[(int) f.position.x][(int) f.position.y] = f.kind;
            }
        }
    }

    /**
     * Runs one of three phases per call, checking settling first and checkPending second, so
     * spawnPieces runs only once both are false. The phase methods set and clear these flags
     * themselves, and any of them may set settling again, which sends the following call back to
     * dropPieces.
     */
    public void update(float deltaTime)
    {
        if (this.settling)
        {
            this.dropPieces(deltaTime);
        } else if (this.checkPending)
        {
            this.stepAnimation(deltaTime);
        } else if (!this.checkPending)
        {
            this.spawnPieces(deltaTime);
            if (this.removeIds.size() == 0 && this.pieces.size() == 70)
            {
            }
        }
        // timeUsed grows by the previous frame's time on every call, whatever the state.
        FruitBoard2.elapsedTime += deltaTime;
        this.timeUsed += this.lastDelta;
        this.lastDelta = deltaTime;
    }

    /**
     * Removes the piece at [x][y] at once and scores everything queued in matchedColors, this kind
     * included, through scoreMatches; its key goes to spawnIds for reuse. It acts only on a full
     * board with y in 0..6, and the cell must hold a key whose piece exists, since f.kind is read
     * without a null check. Afterwards only 69 pieces remain, so later calls are ignored until
     * spawnPieces refills the key. The grids are not touched, so the cell keeps the removed key
     * until the next clear.
     */
    public void removePiece(int x, int y)
    {
        if (this.pieces.size() == 70 && y >= 0 && y < 7)
        {
            Fruit f = this.pieces.get((int) this.idGrid[x][y]);
            this.matchedColors.add(f.kind);
            this.spawnIds.add((int) this.idGrid[x][y]);
            this.clearedIds.add((int) this.idGrid[x][y]);
            --this.remaining;
            this.pieces.remove((int) this.idGrid[x][y]);
            this.scoreMatches();
        }
    }

    /**
     * Swaps the piece at [x][y] with its neighbour one cell toward [newX][newY]. Only the sign of
     * the difference counts, so x 2 with newX 5 still swaps with column 3. A target that differs
     * in both x and y, or equals [x][y], matches no branch and does nothing. The moves are started
     * on the two Fruit objects and the grids are left as they are; the flags set at the end make
     * the following updates run dropPieces and then stepAnimation, which rebuild the grids.
     */
    public void swapPieces(int x, int y, int newX, int newY)
    {
        if (this.pieces.size() != 70)
            return;
        if (y < 0 || y >= 7)
            return;
        if (newY < 0 || newY >= 7)
            return;
        // Target to the right: the piece is sent to x + 1 and its neighbour to x.
        if (x < newX && y == newY)
        {
            // timeUsed and sound come before the empty-cell checks below, so they apply even when
            // the swap then returns early; the same holds in every branch.
            timeUsed += 0.3f;
            this.swapPending = true;
            Assets.playSound(Assets.swapSound);
            int oldInt = (int) this.idGrid[x][y];
            int neighbourInt = (int) this.idGrid[x + 1][y];

            // A key of -1 means the cell was cleared and not refilled. This check, like the null
            // check below, ends the call without moving anything or setting settling and
            // checkPending.
            if (oldInt == -1)
                return;
            if (neighbourInt == -1)
                return;

            Fruit oldF = pieces.get(oldInt);

            Fruit neighbourF = pieces.get(neighbourInt);

            if (oldF == null || neighbourF == null)
                return;

            oldF.launchRight(x + 1);
            oldF.stopAtLowerX(lastDelta);
            neighbourF.launchLeft(x);
            neighbourF.stopAtUpperX(lastDelta);
            // Setting both flags hands control to dropPieces on the next update, and to
            // stepAnimation once settling is cleared.
            settling = true;
            checkPending = true;
        } else if (x > newX && y == newY)
        {
            this.swapPending = true;
            timeUsed += 0.3f;
            Assets.playSound(Assets.swapSound);
            int oldInt = (int) this.idGrid[x][y];
            int neighbourInt = (int) this.idGrid[x - 1][y];

            if (oldInt == -1)
                return;
            if (neighbourInt == -1)
                return;

            Fruit oldF = pieces.get(oldInt);

            Fruit neighbourF = pieces.get(neighbourInt);

            if (oldF == null || neighbourF == null)
                return;

            oldF.launchLeft(x - 1);
            oldF.stopAtUpperX(lastDelta);
            neighbourF.launchRight(x);
            neighbourF.stopAtLowerX(lastDelta);
            settling = true;
            checkPending = true;
        } else if (x == newX && y > newY)
        {
            this.swapPending = true;
            timeUsed += 0.3f;
            Assets.playSound(Assets.swapSound);
            int oldInt = (int) this.idGrid[x][y];
            int neighbourInt = (int) this.idGrid[x][y - 1];

            if (oldInt == -1)
                return;
            if (neighbourInt == -1)
                return;

            Fruit oldF = pieces.get(oldInt);

            Fruit neighbourF = pieces.get(neighbourInt);

            if (oldF == null || neighbourF == null)
                return;

            oldF.launchDown(y - 1);
            oldF.stopAtUpperY(lastDelta);
            neighbourF.launchUp(y);
            neighbourF.stopAtLowerY(lastDelta);
            settling = true;
            checkPending = true;
        } else if (x == newX && y < newY)
        {
            this.swapPending = true;
            timeUsed += 0.3f;
            Assets.playSound(Assets.swapSound);
            int oldInt = (int) this.idGrid[x][y];
            int neighbourInt = (int) this.idGrid[x][y + 1];

            if (oldInt == -1)
                return;
            if (neighbourInt == -1)
                return;

            Fruit oldF = pieces.get(oldInt);

            Fruit neighbourF = pieces.get(neighbourInt);

            if (oldF == null || neighbourF == null)
                return;

            neighbourF.launchDown(y);
            neighbourF.stopAtUpperY(lastDelta);
            oldF.launchUp(y + 1);
            oldF.stopAtLowerY(lastDelta);
            settling = true;
            checkPending = true;
        }
    }

    /**
     * Does the same work as rebuildGrids. spawnPieces calls it so that new pieces have their cells
     * written before dropGaps reads idGrid.
     */
    public void refreshGrids()
    {
        for (int k = 0; k < 70; ++k)
        {
            Fruit f = this.pieces.get(k);
            if (f != null)
            {
                this.idGrid[(int) f.position.x][(int) f.position.y] = k;
                this.colorGrid[(int) f.position.x][(int) f.position.y] = f.kind;
            }
        }
    }

    /**
     * Clears both grids, then for each key writes the piece's cell from its position before
     * advancing it one frame, whereas stepAnimation writes after. A piece with state 1 triggers a
     * full stepAnimation in the middle of the loop, which clears and rebuilds the grids from every
     * piece and may run findMatches; the loop then continues writing over that rebuild. settling
     * is cleared only when matchedColors is empty, and applyGravity at the end may set it again.
     */
    public void dropPieces(float deltaTime)
    {
        for (int k = 0; k < 10; ++k)
        {
            for (int p = 0; p < 7; ++p)
            {
                this.idGrid[k][p] = -1;
                this.colorGrid[k][p] = -1;
            }
        }
        for (int j = 0; j < 70; ++j)
        {

            this.currentPiece = this.pieces.get(j);

            if (this.currentPiece != null)
            {
                this.idGrid[(int) this.currentPiece.position.x][(int) this.currentPiece.position.y] = j;
                this.colorGrid[(int) this.currentPiece.position.x][(int) this.currentPiece.position.y] = this.currentPiece.kind;
                this.currentPiece.update(deltaTime);
                // As in stepAnimation, a piece not marked with frame 1 has elapsed reset after the
                // update.
                if (this.currentPiece.frame != 1)
                {
                    this.currentPiece.elapsed = 0;
                }
                if (this.currentPiece.state == 1)
                {
                    this.currentPiece.elapsed = 0.0f;
                    this.stepAnimation(deltaTime);
                }
            }
        }
        if (this.matchedColors.size() == 0)
        {
            settling = false;
        }
        // applyGravity reads the idGrid built during this call, so a piece that now has an empty
        // cell below it is handed to dropFast within the same update.
        this.applyGravity();
    }

    /**
     * Scans each column from row 6 down to row 1 and hands every piece whose cell below is empty
     * to dropFast, passing its own row k. idGrid is not updated during the scan. So in a column
     * with rows 1 to 6 filled and row 0 empty, only the row 1 piece is handled; the pieces above
     * see a filled cell below them and wait for a later call. Matching runs afterwards only on a
     * full board, once the grids have been rewritten.
     */
    public void dropGaps()
    {
        for (int i = 0; i < this.idGrid.length; ++i)
        {
            // k stops at 1 because row 0 has no cell below it.
            for (int k = this.idGrid[i].length - 1; k > 0; --k)
            {
                if (this.idGrid[i][k] != -1)
                {
                    int oldId = (int) this.idGrid[i][k];
                    if (this.idGrid[i][k - 1] != -1 || this.idGrid[i][k] == -1)
                    {
                        continue;
                    }
                    Fruit f = pieces.get(oldId);
                    if (f != null)
                    {
                        f.elapsed = 0.0f;
                        f.dropFast(k);
                        settling = true;
                    }
                }
            }
        }
        if (this.pieces.size() == 70)
        {
            this.rebuildGrids();
            this.findMatches(this.lastDelta);
        }
    }

    // Marks every run of three or more equal kinds, in rows and in columns, for removal.
    public void findMatches(float deltaTime)
    {
        for (int k = 0; k < 10; ++k)
        {
            for (int p = 0; p < 7; ++p)
            {
                matchGrid[k][p] = -1;
            }
        }
        // Scans along each column, where streak counts equal neighbours at j and j + 1. Once
        // streak reaches 3, the last streak cells, rows j - streak + 2 to j + 1, get the run's
        // kind. For kinds 4, 4, 4 at rows 2..4, j = 3 gives streak 3 and marks rows 4, 3 and 2; a
        // fourth 4 at row 5 then marks rows 5 down to 2. Empty cells also form streaks, but they
        // are marked -1, the cleared value, so they change nothing.
        for (int i = 0; i < 10; ++i)
        {
            int streak = 1;
            for (int j = 0; j < colorGrid[i].length - 1; ++j)
            {

                if (colorGrid[i][j] == colorGrid[i][j + 1])
                {
                    ++streak;
                } else
                {
                    streak = 1;
                }
                if (streak >= 3)
                {
                    for (int p = j + 1; p > j - streak + 1; --p)
                    {
                        matchGrid[i][p] = colorGrid[i][j];
                    }
                }
            }
        }
        // The same scan along each row, over columns 0..9, marking matchGrid[p][i]. A cell in both
        // a column run and a row run is simply marked twice with the same kind.
        for (int i = 0; i < 7; ++i)
        {
            int streak = 1;
            for (int j = 0; j < colorGrid.length - 1; ++j)
            {

                if (colorGrid[j][i] == colorGrid[j + 1][i])
                {
                    ++streak;
                } else
                {
                    streak = 1;
                }
                if (streak >= 3)
                {
                    for (int p = j + 1; p > j - streak + 1; --p)
                    {
                        matchGrid[p][i] = colorGrid[j][i];
                    }
                }
            }
        }
        // spawnIds is rebuilt from scratch on every call, so keys queued by an earlier pass or by
        // removePiece are dropped unless they are marked again.
        this.spawnIds.clear();
        for (int i = 0; i < 10; ++i)
        {
            for (int j = 0; j < 7; ++j)
            {
                // Unmarked cells hold -1 in matchGrid, and empty cells are excluded by the second
                // test, so only marked pieces pass.
                if (matchGrid[i][j] != colorGrid[i][j] || colorGrid[i][j] == -1)
                    continue;

                int gridId = (int) this.idGrid[i][j];
                Fruit f = pieces.get(gridId);

                if (f != null)
                {
                    // frame 1 is what stepAnimation and dropPieces test to let a piece keep its
                    // elapsed time.
                    f.frame = 1;
                    spawnIds.add(gridId);
                    // A piece still waiting from an earlier pass is queued again (spawnIds was
                    // cleared above) but counted once.
                    if (!removeIds.contains(gridId))
                    {
                        matchedColors.add(f.kind);
                        removeIds.add(gridId);
                        clearedIds.add(gridId);
                    }
                    // Any match keeps update in dropPieces and then stepAnimation until the queued
                    // kinds are scored.
                    settling = true;
                    checkPending = true;
                }
            }
        }
        if (this.swapPending)
        {
            this.clearPendingFlags();
        }
        for (int k = 0; k < 10; ++k)
        {
            for (int p = 0; p < 7; ++p)
            {
                matchGrid[k][p] = -1;
            }
        }
    }

    /**
     * Performs the same scan as dropGaps, but each piece over an empty cell is sent to row k - 1
     * and advanced once with lastDelta, and no matching follows. Take a column with gaps at rows 0
     * and 2 and pieces at rows 1 and 3: both pieces move in one call, because each sits directly
     * on an empty cell.
     */
    public void applyGravity()
    {
        for (int i = 0; i < idGrid.length; ++i)
        {
            for (int k = idGrid[i].length - 1; k > 0; --k)
            {
                if (idGrid[i][k] != -1)
                {
                    int oldInt = (int) idGrid[i][k];
                    if (this.idGrid[i][k - 1] != -1 || idGrid[i][k] == -1)
                    {
                        continue;
                    }
                    float newY = k - 1;
                    Fruit f = pieces.get(oldInt);
                    if (f != null)
                    {
                        f.elapsed = 0.0f;
                        f.dropFast(newY);
                        f.update(lastDelta);
                        settling = true;
                    }
                }
            }
        }
    }

    /**
     * Puts one new piece at y 6 in each column whose row 6 is empty in colorGrid, taking keys from
     * the front of spawnIds, then refreshes the grids and calls dropGaps. It waits until removeIds
     * is empty, that is, until removeMarked has deleted the marked pieces. Only row 6 is filled
     * per call, so a column that lost three pieces needs further calls after its pieces move down.
     * spawnIds must hold a key for each empty top cell, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public void spawnPieces(float deltaTime)
    {
        // downSound plays on every call while spawnIds holds keys, including calls that spawn
        // nothing because removeIds is not yet empty.
        if (this.spawnIds.size() > 0)
        {
            Assets.playSound(Assets.downSound);
        }
        if (this.removeIds.size() == 0 && this.spawnIds.size() > 0)
        {
            int lastColor = 0;

            for (int i = 0; i < this.colorGrid.length; ++i)
            {
                if (this.colorGrid[i][6] == -1)
                {
                    int newColor = random.nextInt(7);
                    if (newColor < 1)
                    {
                        ++newColor;
                    }

                    // lastColor is set to this draw, so the test below holds and pickColor runs
                    // for every spawned piece. Its result is a fresh draw that is remapped if it
                    // repeats this draw, so it never equals this draw; a draw of 3 followed by a
                    // second 3 gives kind 1.
                    if (newColor != lastColor)
                    {
                        lastColor = newColor;
                    }

                    if (newColor == lastColor)
                    {
                        newColor = this.pickColor(newColor);
                        if (newColor == lastColor)
                        {
                            newColor = this.pickColor(newColor);
                        }
                        if (newColor == lastColor)
                        {
                            newColor = this.pickColor(newColor);
                        }
                    }

                    // The piece is built like fillBoard's pieces, with column i and 6.0f in the x
                    // and y places, and is stored under a key freed by a match.
                    Fruit piece = new Fruit(newColor, 0, i, 6.0f);
                    int oldId = this.spawnIds.get(0);
                    piece.elapsed = 0.0f;
                    pieces.put(oldId, piece);
                    spawnIds.remove(0);
                }
            }
            // refreshGrids writes the new pieces' cells so that dropGaps sees them. dropGaps also
            // runs findMatches once all 70 keys hold pieces.
            this.refreshGrids();
            this.dropGaps();
        }
    }

    // Breaks up runs of three equal kinds on the starting board by changing one piece's kind.
    public void transformPieces()
    {
        // First pass, down each column x from 0 to 8. A run of three equal kinds at rows k..k + 2
        // changes the middle piece, and its new kind depends on whether the cell at column x + 1
        // in the same row holds a kind of at most 3. For a run of kind 1 whose right neighbour is
        // 2, the middle becomes 5; with a neighbour of 4 it becomes 2. Kind 6 has no rule, and a
        // -1 neighbour counts as at most 3.
        for (int i = 0; i < 9; ++i)
        {
            for (int k = 0; k < colorGrid[i].length - 2; ++k)
            {
                if (colorGrid[i][k] != colorGrid[i][k + 1] || colorGrid[i][k] != colorGrid[i][k + 2])
                    continue;
                // Both colorGrid and the piece's kind are changed, so later checks in this method
                // see the new kind at once.
                if (colorGrid[i][k + 1] == 1 && colorGrid[i + 1][k + 1] <= 3)
                {
                    colorGrid[i][k + 1] = 5;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 5;
                } else if (colorGrid[i][k + 1] == 1 && colorGrid[i + 1][k + 1] > 3)
                {
                    colorGrid[i][k + 1] = 2;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 2;
                } else if (colorGrid[i][k + 1] == 2 && colorGrid[i + 1][k + 1] <= 3)
                {
                    colorGrid[i][k + 1] = 5;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 5;
                } else if (colorGrid[i][k + 1] == 2 && colorGrid[i + 1][k + 1] > 3)
                {
                    colorGrid[i][k + 1] = 1;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 1;
                } else if (colorGrid[i][k + 1] == 3 && colorGrid[i + 1][k + 1] <= 3)
                {
                    colorGrid[i][k + 1] = 4;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 4;
                } else if (colorGrid[i][k + 1] == 3 && colorGrid[i + 1][k + 1] > 3)
                {
                    colorGrid[i][k + 1] = 2;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 2;
                } else if (colorGrid[i][k + 1] == 4 && colorGrid[i + 1][k + 1] <= 3)
                {
                    colorGrid[i][k + 1] = 1;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 1;
                } else if (colorGrid[i][k + 1] == 4 && colorGrid[i + 1][k + 1] > 3)
                {
                    colorGrid[i][k + 1] = 3;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 3;
                } else if (colorGrid[i][k + 1] == 5 && colorGrid[i + 1][k + 1] <= 3)
                {
                    colorGrid[i][k + 1] = 4;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 4;
                } else if (colorGrid[i][k + 1] == 5 && colorGrid[i + 1][k + 1] > 3)
                {
                    colorGrid[i][k + 1] = 2;
                    int oldInt = (int) idGrid[i][k + 1];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 2;
                }
            }
        }
        // Column 9 has no column to its right, so the neighbour used here is column 8.
        for (int k = 0; k < this.colorGrid[9].length - 2; ++k)
        {
            if (this.colorGrid[9][k] != this.colorGrid[9][k + 1] || this.colorGrid[9][k] != this.colorGrid[9][k + 2])
                continue;
            if (this.colorGrid[9][k + 1] == 1 && this.colorGrid[8][k + 1] <= 3)
            {
                colorGrid[9][k + 1] = 5;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
            } else if (this.colorGrid[9][k + 1] == 1 && this.colorGrid[8][k + 1] > 3)
            {
                colorGrid[9][k + 1] = 2;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            } else if (colorGrid[9][k + 1] == 2 && colorGrid[8][k + 1] <= 3)
            {
                colorGrid[9][k + 1] = 5;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
            } else if (colorGrid[9][k + 1] == 2 && colorGrid[8][k + 1] > 3)
            {
                colorGrid[9][k + 1] = 1;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
            } else if (colorGrid[9][k + 1] == 3 && colorGrid[8][k + 1] <= 3)
            {
                colorGrid[9][k + 1] = 4;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
            } else if (colorGrid[9][k + 1] == 3 && colorGrid[8][k + 1] > 3)
            {
                colorGrid[9][k + 1] = 2;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            } else if (colorGrid[9][k + 1] == 4 && colorGrid[8][k + 1] <= 3)
            {
                colorGrid[9][k + 1] = 1;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
            } else if (colorGrid[9][k + 1] == 4 && colorGrid[8][k + 1] > 3)
            {
                colorGrid[9][k + 1] = 3;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 3;
            } else if (colorGrid[9][k + 1] == 5 && colorGrid[8][k + 1] <= 3)
            {
                colorGrid[9][k + 1] = 4;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
            } else if (colorGrid[9][k + 1] == 5 && colorGrid[8][k + 1] > 3)
            {
                colorGrid[9][k + 1] = 2;
                int oldInt = (int) idGrid[9][k + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            }
        }
        // Row 0 across the columns: a run at columns k..k + 2 changes the piece at column k + 1,
        // judged by the cell at row 1 of that column. Here i is only the bound 8.
        int i = colorGrid.length - 2;
        for (int k = 0; k < i; ++k)
        {
            if (this.colorGrid[k][0] != this.colorGrid[k + 1][0] || this.colorGrid[k][0] != this.colorGrid[k + 2][0])
                continue;
            if (this.colorGrid[k][0] == 1 && this.colorGrid[k + 1][1] <= 3)
            {
                colorGrid[k + 1][0] = 5;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
            } else if (this.colorGrid[k][0] == 1 && this.colorGrid[k + 1][1] > 3)
            {
                colorGrid[k + 1][0] = 2;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            } else if (colorGrid[k][0] == 2 && colorGrid[k + 1][1] <= 3)
            {
                colorGrid[k + 1][0] = 5;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
            } else if (colorGrid[k][0] == 2 && colorGrid[k + 1][1] > 3)
            {
                colorGrid[k + 1][0] = 1;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
            } else if (colorGrid[k][0] == 3 && colorGrid[k + 1][1] <= 3)
            {
                colorGrid[k + 1][0] = 4;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
            } else if (colorGrid[k][0] == 3 && colorGrid[k + 1][1] > 3)
            {
                colorGrid[k + 1][0] = 2;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            } else if (colorGrid[k][0] == 4 && colorGrid[k + 1][1] <= 3)
            {
                colorGrid[k + 1][0] = 1;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
            } else if (colorGrid[k][0] == 4 && colorGrid[k + 1][1] > 3)
            {
                colorGrid[k + 1][0] = 3;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 3;
            } else if (colorGrid[k][0] == 5 && colorGrid[k + 1][1] <= 3)
            {
                colorGrid[k + 1][0] = 4;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
            } else if (colorGrid[k][0] == 5 && colorGrid[k + 1][1] > 3)
            {
                colorGrid[k + 1][0] = 2;
                int oldInt = (int) idGrid[k + 1][0];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            }
        }
        // Rows 0..5 across the columns, each judged by the cell at row i - 1 of column k + 1. Row
        // 6 is handled by the next loop.
        for (i = 0; i < 6; ++i)
        {
            for (int k = 0; k < colorGrid.length - 2; ++k)
            {
                if (this.colorGrid[k][i] != this.colorGrid[k + 1][i] || this.colorGrid[k][i] != this.colorGrid[k + 2][i])
                    continue;
                if (this.colorGrid[k][i] == 1 && this.colorGrid[k + 1][i - 1] <= 3)
                {
                    colorGrid[k + 1][i] = 5;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 5;
                } else if (this.colorGrid[k][i] == 1 && this.colorGrid[k + 1][i - 1] > 3)
                {
                    colorGrid[k + 1][i] = 2;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 2;
                } else if (colorGrid[k][i] == 2 && colorGrid[k + 1][i - 1] <= 3)
                {
                    colorGrid[k + 1][i] = 5;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 5;
                } else if (colorGrid[k][i] == 2 && colorGrid[k + 1][i - 1] > 3)
                {
                    colorGrid[k + 1][i] = 1;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 1;
                } else if (colorGrid[k][i] == 3 && colorGrid[k + 1][i - 1] <= 3)
                {
                    colorGrid[k + 1][i] = 4;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 4;
                } else if (colorGrid[k][i] == 3 && colorGrid[k + 1][i - 1] > 3)
                {
                    colorGrid[k + 1][i] = 2;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 2;
                } else if (colorGrid[k][i] == 4 && colorGrid[k + 1][i - 1] <= 3)
                {
                    colorGrid[k + 1][i] = 1;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 1;
                } else if (colorGrid[k][i] == 4 && colorGrid[k + 1][i - 1] > 3)
                {
                    colorGrid[k + 1][i] = 3;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 3;
                } else if (colorGrid[k][i] == 5 && colorGrid[k + 1][i - 1] <= 3)
                {
                    colorGrid[k + 1][i] = 4;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 4;
                } else if (colorGrid[k][i] == 5 && colorGrid[k + 1][i - 1] > 3)
                {
                    colorGrid[k + 1][i] = 2;
                    int oldInt = (int) idGrid[k + 1][i];
                    currentPiece = pieces.get(oldInt);
                    currentPiece.kind = 2;
                }
            }
        }
        // Row 6 across the columns, judged by the cell at row 5.
        for (i = 0; i < colorGrid.length - 2; ++i)
        {
            if (this.colorGrid[i][6] != this.colorGrid[i + 1][6] || this.colorGrid[i][6] != this.colorGrid[i + 2][6])
                continue;
            if (this.colorGrid[i][6] == 1 && this.colorGrid[i + 1][5] <= 3)
            {
                colorGrid[i + 1][6] = 5;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
            } else if (this.colorGrid[i][6] == 1 && this.colorGrid[i + 1][5] > 3)
            {
                colorGrid[i + 1][6] = 2;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            } else if (colorGrid[i][6] == 2 && colorGrid[i + 1][5] <= 3)
            {
                colorGrid[i + 1][6] = 5;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
            } else if (colorGrid[i][6] == 2 && colorGrid[i + 1][5] > 3)
            {
                colorGrid[i + 1][6] = 1;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
            } else if (colorGrid[i][6] == 3 && colorGrid[i + 1][5] <= 3)
            {
                colorGrid[i + 1][6] = 4;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
            } else if (colorGrid[i][6] == 3 && colorGrid[i + 1][5] > 3)
            {
                colorGrid[i + 1][6] = 2;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            } else if (colorGrid[i][6] == 4 && colorGrid[i + 1][5] <= 3)
            {
                colorGrid[i + 1][6] = 1;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
            } else if (colorGrid[i][6] == 4 && colorGrid[i + 1][5] > 3)
            {
                colorGrid[i + 1][6] = 3;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 3;
            } else if (colorGrid[i][6] == 5 && colorGrid[i + 1][5] <= 3)
            {
                colorGrid[i + 1][6] = 4;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
            } else if (colorGrid[i][6] == 5 && colorGrid[i + 1][5] > 3)
            {
                colorGrid[i + 1][6] = 2;
                int oldInt = (int) idGrid[i + 1][6];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
            }
        }
        // The column passes run again because the row passes may have changed kinds and formed new
        // runs down a column. The continue chain applies the same rules as the first pass, and i
        // now holds piece keys rather than a row.
        for (int j = 0; j < 9; ++j)
        {
            for (int k = 0; k < colorGrid[j].length - 2; ++k)
            {
                if (this.colorGrid[j][k] != this.colorGrid[j][k + 1] || this.colorGrid[j][k] != this.colorGrid[j][k + 2])
                    continue;
                if (this.colorGrid[j][k + 1] == 1 && this.colorGrid[j + 1][k + 1] <= 3)
                {
                    colorGrid[j][k + 1] = 5;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 5;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 1 && this.colorGrid[j + 1][k + 1] > 3)
                {
                    colorGrid[j][k + 1] = 2;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 2;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 2 && this.colorGrid[j + 1][k + 1] <= 3)
                {
                    colorGrid[j][k + 1] = 5;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 5;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 2 && this.colorGrid[j + 1][k + 1] > 3)
                {
                    colorGrid[j][k + 1] = 1;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 1;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 3 && this.colorGrid[j + 1][k + 1] <= 3)
                {
                    colorGrid[j][k + 1] = 4;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 4;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 3 && this.colorGrid[j + 1][k + 1] > 3)
                {
                    colorGrid[j][k + 1] = 2;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 2;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 4 && this.colorGrid[j + 1][k + 1] <= 3)
                {
                    colorGrid[j][k + 1] = 1;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 1;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 4 && this.colorGrid[j + 1][k + 1] > 3)
                {
                    colorGrid[j][k + 1] = 3;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 3;
                    continue;
                }
                if (this.colorGrid[j][k + 1] == 5 && this.colorGrid[j + 1][k + 1] <= 3)
                {
                    colorGrid[j][k + 1] = 4;
                    i = (int) idGrid[j][k + 1];
                    currentPiece = pieces.get(i);
                    currentPiece.kind = 4;
                    continue;
                }
                if (this.colorGrid[j][k + 1] != 5 || this.colorGrid[j + 1][k + 1] <= 3)
                    continue;
                colorGrid[j][k + 1] = 2;
                i = (int) idGrid[j][k + 1];
                currentPiece = pieces.get(i);
                currentPiece.kind = 2;
            }
        }
        // Column 9 again, with column 8 as the neighbour and i reused as the row index.
        for (i = 0; i < colorGrid[9].length - 2; ++i)
        {
            if (this.colorGrid[9][i] != this.colorGrid[9][i + 1] || this.colorGrid[9][i] != this.colorGrid[9][i + 2])
                continue;
            if (this.colorGrid[9][i + 1] == 1 && this.colorGrid[8][i + 1] <= 3)
            {
                colorGrid[9][i + 1] = 5;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 1 && this.colorGrid[8][i + 1] > 3)
            {
                colorGrid[9][i + 1] = 2;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 2 && this.colorGrid[8][i + 1] <= 3)
            {
                colorGrid[9][i + 1] = 5;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 5;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 2 && this.colorGrid[8][i + 1] > 3)
            {
                colorGrid[9][i + 1] = 1;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 3 && this.colorGrid[8][i + 1] <= 3)
            {
                colorGrid[9][i + 1] = 4;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 3 && this.colorGrid[8][i + 1] > 3)
            {
                colorGrid[9][i + 1] = 2;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 2;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 4 && this.colorGrid[8][i + 1] <= 3)
            {
                colorGrid[9][i + 1] = 1;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 1;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 4 && this.colorGrid[8][i + 1] > 3)
            {
                colorGrid[9][i + 1] = 3;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 3;
                continue;
            }
            if (this.colorGrid[9][i + 1] == 5 && this.colorGrid[8][i + 1] <= 3)
            {
                colorGrid[9][i + 1] = 4;
                int oldInt = (int) idGrid[9][i + 1];
                currentPiece = pieces.get(oldInt);
                currentPiece.kind = 4;
                continue;
            }
            if (this.colorGrid[9][i + 1] != 5 || this.colorGrid[8][i + 1] <= 3)
                continue;
            colorGrid[9][i + 1] = 2;
            int oldInt = (int) idGrid[9][i + 1];
            currentPiece = pieces.get(oldInt);
            currentPiece.kind = 2;
        }
    }

    /**
     * Scores and empties matchedColors. Per kind, every entry past the third takes 5 off timeUsed,
     * and any kind with 6 or more entries a further 20. Four of kind 2 take off 5; six of kind 2
     * take off 3 × 5 + 20 = 35. Kinds outside 1..6 only add to colorSum. The cleared and combo
     * counters only ever grow here.
     */
    public void scoreMatches()
    {
        if (this.matchedColors.size() > 0)
        {
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            int s4 = 0;
            int s5 = 0;
            int s6 = 0;
            // s1..s6 count entries per kind within this call only, so the fourth and later entries
            // of one kind each take 5 off even if they came from separate runs.
            for (int i = 0; i < this.matchedColors.size(); ++i)
            {
                int matchColor = this.matchedColors.get(i);
                if (matchColor == 6)
                {
                    ++cleared6;
                    ++s6;
                    combo6 += 1;
                    if (s6 > 3)
                        this.timeUsed -= 5.0f;
                }
                if (matchColor == 5)
                {
                    ++cleared5;
                    ++s5;
                    combo5 += 1;
                    if (s5 > 3)
                        this.timeUsed -= 5.0f;
                }
                if (matchColor == 4)
                {
                    ++cleared4;
                    ++s4;
                    combo4 += 1;
                    if (s4 > 3)
                        this.timeUsed -= 5.0f;
                }
                if (matchColor == 3)
                {
                    ++cleared3;
                    ++s3;
                    combo3 += 1;
                    if (s3 > 3)
                        this.timeUsed -= 5.0f;
                }
                if (matchColor == 2)
                {
                    ++cleared2;
                    ++s2;
                    combo2 += 1;
                    if (s2 > 3)
                        this.timeUsed -= 5.0f;
                }
                if (matchColor == 1)
                {
                    ++cleared1;
                    ++s1;
                    combo1 += 1;
                    if (s1 > 3)
                        this.timeUsed -= 5.0f;
                }
                this.colorSum = this.colorSum + matchColor;
            }
            // The 20 is taken off once per call, however many kinds reach six.
            if (s1 >= 6 || s2 >= 6 || s3 >= 6 || s4 >= 6 || s5 >= 6 || s6 >= 6)
            {
                this.timeUsed -= 20.0f;
            }
            // Emptying the list is what lets dropPieces and stepAnimation clear settling and
            // checkPending on later updates; both flags are set here so those phases run first.
            this.matchedColors.clear();
            settling = true;
            checkPending = true;
        }
    }

    /**
     * Deletes every piece findMatches marked and scores the queued kinds. settling is cleared
     * first and set again only if there was something to remove, so a call with an empty removeIds
     * leaves settling false. Removing a key whose piece is already gone does nothing, because
     * Hashtable.remove just returns null. The grids keep the removed keys until the next clear,
     * and once removeIds is empty a later spawnPieces may reuse the freed keys.
     */
    public void removeMarked()
    {
        this.settling = false;
        if (this.removeIds.size() > 0)
        {
            for (int i = 0; i < this.removeIds.size(); ++i)
            {
                int id = this.removeIds.get(i);
                this.pieces.remove(id);
                this.settling = true;
            }
            this.removeIds.clear();
            this.scoreMatches();
        }
    }

}
