/*
 * Keeps a 10 by 7 board of fruit tiles keyed by id and advances it one frame at a time through a
 * falling, settling and refilling cycle, counting cleared fruit against per-kind targets. The
 * tiles table holds the real state, and gridIds and gridTypes are snapshots rebuilt from each
 * tile's position, with position.x as the first index and position.y as the second. update runs
 * one phase per frame, chosen by the falling and matching flags: updateFalling and updateSettling
 * move tiles and rebuild the grids, findMatches marks runs of three and records them for
 * removeMatched, and spawnTiles refills freed ids once no matched ids are pending. swapTiles and
 * removeAt are the input entry points, and both need a full board of 70 tiles; tallyCleared turns
 * each recorded batch into count, target and time changes.
 */
package ua.selvotor.androidgames.fruit;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Random;

/**
 * Board model for the fruit game: a 10x7 grid of fruit tiles that can be swapped, matched and refilled.
 */
public class FruitBoard {


    /**
     * Size of the second grid index. Tiles settle toward index 0 of it, and spawnTiles places new
     * tiles at GRID_COLS - 1.
     */
    private static final int GRID_COLS = 7;
    /**
     * Size of the first grid index. Together with GRID_COLS it gives the 70 ids, 0 to 69, that
     * every id loop here scans.
     */
    private static final int GRID_ROWS = 10;


    /**
     * Static, so it sums deltas across every board instance rather than per board.
     */
    protected static float totalTime=0;
    /**
     * Tile id at each cell, stored as a float and cast back to int on every read; -1 marks an
     * empty cell. Indexed by the tile's [position.x][position.y].
     */
    float[][] gridIds = new float[GRID_ROWS][GRID_COLS];
    /**
     * Fruit kind at each cell, parallel to gridIds, with -1 for empty. findMatches and
     * resolveCascades decide everything from this array alone.
     */
    float[][] gridTypes = new float[GRID_ROWS][GRID_COLS];
    /**
     * Holds a run's kind on cells inside a run of three or more and -1 everywhere else;
     * findMatches resets it at both its start and its end.
     */
    float[][] matchMask = new float[GRID_ROWS][GRID_COLS]; // temp mask for match finding
    /**
     * Tiles keyed by id. Ids stay within 0..69 because spawnTiles reuses the ids freed by removal,
     * and Hashtable rejects null keys and values.
     */
    public final Dictionary<Integer, Fruit> tiles;
    public final Listener listener;
    /**
     * Delta of the most recent update call; swapTiles, dropTiles and shiftTiles pass it on as a
     * time value.
     */
    public float lastTime;
    /**
     * Accumulated time: it grows with frame time and by 0.3 per swap, and tallyCleared takes 1 off
     * for each tile past the third of one kind in a batch.
     */
    public float timeUsed;
    public final Random random;
    /**
     * Scratch reference shared by fillBoard, updateFalling and resolveCascades; after any of them
     * it points to whichever tile was touched last.
     */
    public Fruit currentTile;
    /**
     * Remaining count per kind (targetCount1 for kind 1 and so on). fillBoard sets them,
     * tallyCleared lowers them toward 0, and the level is done when all six reach 0.
     */
    protected int targetCount3;
    protected int targetCount2;
    protected int targetCount1;
    /**
     * Phase flags read by update: falling runs updateFalling, otherwise matching runs
     * updateSettling, otherwise the board refills. Both start true, so the first frames settle the
     * new board.
     */
    public boolean falling =true;
    /**
     * Set by every directional swap; findMatches calls processMatches only while it is true.
     */
    public boolean swapPending =true;
    public boolean matching = true;
    public boolean enabled = true;
    /**
     * Total tiles cleared of each kind; tallyCleared only ever adds to these.
     */
    protected int clearedCount6 = 0;
    protected int clearedCount5 = 0;
    protected int clearedCount4 = 0;
    protected int clearedCount3 = 0;
    protected int clearedCount2 = 0;
    protected int clearedCount1 = 0;
    /**
     * Sum of the kind numbers of every tallied tile. Example: three kind-4 tiles add 12.
     */
    protected int matchSum  = 0;

    /**
     * Lowered by one on each removeAt; no other method here changes it.
     */
    protected int tileCount;

    protected int gameOver;
    protected int targetCount6;
    protected int targetCount5;
    protected int targetCount4;



    /**
     * Raised by one in checkLevelDone. fillBoard sizes the targets from Settings.level, not from
     * this field.
     */
    protected int level = 1;
    /**
     * Set to 1 by checkLevelDone when all targets reach 0; only the constructor sets it to 0 here.
     */
    public int levelComplete=0;

    /**
     * Freed ids waiting for reuse. removeAt and findMatches add to it, and spawnTiles takes one
     * from the front for each new tile.
     */
    ArrayList<Integer> spawnQueue = new ArrayList<Integer>();
    /**
     * Ids of matched tiles not yet removed. While it is non-empty, spawnTiles waits; removeMatched
     * empties it.
     */
    ArrayList<Integer> matchedIds = new ArrayList<Integer>();
    /**
     * Running list of every id removed by removeAt or recorded by findMatches.
     */
    ArrayList<Integer> clearedIds = new ArrayList<Integer>();
    /**
     * Kinds of the current batch of cleared tiles, fed by removeAt and findMatches. tallyCleared
     * consumes the batch and clears it.
     */
    ArrayList<Integer> matchedTypes = new ArrayList<Integer>();



    protected float spawnTimer=0;

    /**
     * Creates a new board and populates it with an initial mix of fruit.
     *
     * @param listener the board listener.
     */
    protected FruitBoard(Listener listener) {
        // fillBoard reads random and writes into tiles, so both must exist before it runs.
        tiles = new Hashtable<Integer, Fruit>();
        this.listener = listener;
        random = new Random();
        fillBoard();
        // These run after fillBoard, which does not touch these fields, so they repeat the field
        // initialisers.
        this.spawnTimer =0;
        this.matchSum=0;
        this.level=1;
        this.levelComplete=0;

    }

    public interface Listener {


    }

    /**
     * Settling step: clears both grids, advances every tile, and rebuilds the grids from the
     * positions after the advance. A tile with state 1 is advanced 70 more times in the same
     * frame, each call starting from elapsed 0, so it gets 71 update calls this frame. Once no
     * cleared kinds are pending it ends the matching phase. On a full board it then searches for
     * new runs, which can switch matching and falling back on.
     */
    private void updateSettling(float deltaTime) {
        // Start from an all-empty grid, so the cells of moved or removed tiles do not keep old
        // ids.
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                gridIds[row][col] = -1;
                gridTypes[row][col] = -1;
            }
        }

        // Ids run from 0 to 69 with gaps where tiles were removed, hence the null check below.
        for (int j = 0; j < (GRID_ROWS * GRID_COLS); j++) {
            Fruit tile = tiles.get(j);

            if (null != tile) {
                tile.elapsed = 0;
                tile.update(deltaTime);

                // update grids
                gridIds[(int) tile.position.x][(int) tile.position.y] = j;
                gridTypes[(int) tile.position.x][(int) tile.position.y] = tile.kind;

                // Only tiles with frame 1, which findMatches sets on matched tiles, keep the
                // elapsed time from this frame's update; all others go back to 0.
                if (tile.frame != 1) {
                    tile.elapsed = 0;
                }
                if (tile.state == 1) {

                    for (int k = 0; k < (GRID_ROWS * GRID_COLS); k++) {
                        tile.elapsed = 0;
                        tile.update(deltaTime);

                    }

                }

            }
        }
        // An empty batch ends the matching phase; findMatches below may set it again.
        if (matchedTypes.size()==0) {
            matching = false;
        }
        // While any id is missing, for example between a removal and its refill, no runs are
        // searched.
        if (tiles.size()==GRID_ROWS*GRID_COLS) {
            findMatches(deltaTime);
        }

    }

    /**
     * Picks the six targets from Settings.level, lays out 70 tiles in id order, then breaks up
     * three-in-a-row runs. Settings.level must be at least 1, since Random.nextInt needs a
     * positive bound.
     */
    private void fillBoard() {
        // Each target is a roll in 0..matchRange-1, raised to 1 if it is 0, plus Settings.level.
        // With Settings.level 2: matchRange is 8, the roll 0..7 becomes 1..7, and the target falls
        // in 3..9.
        int matchRange = Settings.level*4;
        targetCount1 = random.nextInt(matchRange);
        if (targetCount1 < 1) {
            targetCount1+=1;
        }
        targetCount1 = targetCount1 + Settings.level;
        targetCount2 = random.nextInt(matchRange);
        if (targetCount2 < 1) {
            targetCount2+=1;
        }
        targetCount2 = targetCount2 + Settings.level;
        targetCount3 = random.nextInt(matchRange);
        if (targetCount3 < 1) {
            targetCount3+=1;
        }
        targetCount3 = targetCount3 + Settings.level;
        targetCount4 = random.nextInt(matchRange);
        if (targetCount4 < 1) {
            targetCount4+=1;
        }
        targetCount4 = targetCount4 + Settings.level;
        targetCount5 = random.nextInt(matchRange);
        if (targetCount5 < 1) {
            targetCount5+=1;
        }
        targetCount5 = targetCount5 + Settings.level;
        targetCount6 = random.nextInt(matchRange);
        if (targetCount6 < 1) {
            targetCount6+=1;
        }
        targetCount6 = targetCount6 + Settings.level;
        int fruitType;
        int lastType=0;
        int lastidx=-1;

        // Row-major order makes lastidx equal row * GRID_COLS + col; for example, row 2, col 3
        // gives id 17. The float counters go straight into the Fruit constructor.
        for (float row = 0; row < GRID_ROWS; row += 1) {
            for (float col = 0; col < GRID_COLS; col++) {

                lastidx +=1;
                // nextInt(6) gives 0..5 and 0 becomes 1, so the initial board uses kinds 1 to 5
                // only, with 1 twice as likely as each of the others.
                fruitType = random.nextInt(6);
                if (fruitType < 1) {
                    fruitType+=1;
                }
                // check if the previous fruit is the same and
                // overwrite with a different fruit
                if ( fruitType == lastType) {

                    // A repeat of the previous tile's kind is remapped: 1 becomes 5, 2 becomes 3,
                    // 3 becomes 1, 4 becomes 2, 5 becomes 3. Only the previous id is checked, so
                    // the last tile of one row is compared with the first of the next. Neighbours
                    // along the first index, or patterns such as 2,3,2, are left for
                    // resolveCascades.
                    if ( fruitType == lastType ) {
                        if (fruitType == 6) {
                            fruitType = fruitType - 3;
                        } else if (fruitType == 5) {
                            fruitType = fruitType - 2;
                        } else if (fruitType == 4) {
                            fruitType = fruitType - 2;
                        } else if (fruitType == 3) {
                            fruitType = fruitType - 2;
                        } else if (fruitType == 1) {
                            fruitType = fruitType + 4;
                        } else if (fruitType == 2) {
                            fruitType = fruitType + 1;
                        }

                    } else {
                        fruitType=lastType;
                    }

                }

                lastType=fruitType;


                // The new tile is stored under lastidx; syncGrid then places it in the grids by
                // its position.
                currentTile = new Fruit( fruitType,0, row, col);
                tiles.put(lastidx,currentTile);

            }
        }
        // The grids must be filled before resolveCascades, which reads only gridTypes and gridIds.
        syncGrid();
        resolveCascades();

    }

    /**
     * update calls this only when no matched ids are pending and all 70 tiles exist. Nothing here
     * clears levelComplete or the targets, so while every target stays 0, each call adds one more
     * level.
     */
    private void checkLevelDone() {
        if ((targetCount1 == 0) && (targetCount2 == 0) && (targetCount3 == 0)
                && (targetCount4 == 0) && (targetCount5 == 0) && (targetCount6 == 0)) {
            this.level += 1;
            this.levelComplete = 1;

        }
    }

    private void processMatches() {
        if (0 == matchedTypes.size() ) {
            return;
        }
    }

    /**
     * Returns a kind in 1..6 that differs from type whenever type is itself in 1..6. nextInt(7)
     * gives 0..6 and 0 becomes 1, so 1 is twice as likely as each other kind. A roll equal to type
     * is remapped with fillBoard's table, plus 6 becoming 3. Example: type 4 and a roll of 4 give
     * 2. For a type outside 1..6 the roll is returned as it is.
     */
    public int pickDifferentType(int type) {
        int newType=0;

            newType = random.nextInt(7);
            if (newType < 1) {
                newType += 1;
            }
                if (type == newType) {
                    if (type == 6) {
                        newType = type - 3;
                    } else if (type == 5) {
                        newType = type - 2;

                    } else if (type == 4) {
                        newType = type - 2;

                    } else if (type == 3) {
                        newType = type - 2;

                    } else if (type == 1) {
                        newType = type + 4;
                    } else if (type == 2) {
                        newType = type + 1 ;

                    }

            }
        return newType;

    }

    /**
     * Writes each tile's id and kind at its position without clearing the grids first. A cell
     * whose tile has moved or been removed keeps its old entry until updateSettling or
     * updateFalling clears the grids.
     */
    public void syncGrid() {
        for (int k=0; k<(GRID_ROWS*GRID_COLS); k++) {
            Fruit tile = tiles.get(k);

            if (null != tile) {
                gridIds[(int)tile.position.x][(int)tile.position.y]=k;
                gridTypes[(int)tile.position.x][(int)tile.position.y]=tile.kind;
            }
        }
    }

    /**
     * Runs exactly one phase per frame, chosen in this order: falling, then matching, then refill.
     * The refill branch checks for a finished level only when no matched ids wait and the board
     * holds all 70 tiles.
     */
    public void update(float deltaTime) {

        if (falling) {

            updateFalling(deltaTime);

        } else if (matching) {
            updateSettling(deltaTime);

        } else if (!matching) {
            spawnTiles(deltaTime);

            // This limits the target check to a board with no pending matches and no gaps.
            if (matchedIds.size()==0 && tiles.size()==GRID_ROWS*GRID_COLS) {
                checkLevelDone();
            }

        }
        totalTime+=deltaTime;
        // timeUsed grows by the previous frame's delta before lastTime takes the current one, so
        // each frame's time is counted one frame late.
        this.timeUsed+=this.lastTime;
        this.lastTime = deltaTime;

    }

    /**
     * Removes the single tile at (x, y) at once and tallies it. It does nothing unless all 70
     * tiles exist, so after one removal further calls are ignored until spawnTiles refills the
     * freed id. y is checked against 0..6 but x is not, so callers must keep x in 0..9.
     */
    public void removeAt(int x, int y ) {

        if (tiles.size() != (GRID_ROWS*GRID_COLS) ) {
            return ;
        }

        if (y >= 0 && y < GRID_COLS) {

            // The id comes from gridIds, so the grids must be current. The freed id goes to
            // spawnQueue for the next spawned tile to reuse.
            Fruit tile = tiles.get((int)gridIds[x][y]);
            matchedTypes.add(tile.kind);
            spawnQueue.add((int)gridIds[x][y]);

            // add to global too
            clearedIds.add((int)gridIds[x][y]);
            tileCount = tileCount-1;

            // The int cast makes the key a boxed Integer that matches the stored key; a Float key
            // would match nothing.
            tiles.remove((int)gridIds[x][y]);

            // tallyCleared consumes matchedTypes right away, so this tile is counted without going
            // through removeMatched.
            tallyCleared();
        }

    }

    /**
     * Starts a swap of two neighbouring tiles, choosing the branch by which grid index changed
     * from (prev_x, prev_y) to (x, y). Equal points, or points that differ in both indexes, match
     * no branch and change nothing. Each branch swaps the cell at the touched index with its
     * neighbour one step toward the previous point, however far away that point is. It then sets
     * falling and matching, so the next update runs updateFalling.
     */
    public void swapTiles(int x, int y, int prev_x, int prev_y) {
        int firstId,secondId;
        Fruit first, second;

        // Every id must be present so that both grid reads resolve to tiles.
        if (tiles.size() != (GRID_ROWS*GRID_COLS) ) {
            return;
        }
        // Only the second index is range-checked. In the first two branches, x plus or minus one
        // must stay within 0..9.
        if (y < 0 || y >= GRID_COLS || prev_y < 0 || prev_y >= GRID_COLS) {
            return;
        }
        // up-down swap
        if(x < prev_x && y == prev_y) {
            // timeUsed, swapPending and the sound are applied before the id check, so they still
            // happen when the swap stops at an empty cell.
            timeUsed += 0.3F;
            swapPending = true;
            Assets.playSound(Assets.swapSound);
            // Example: x 3 and prev_x 4 make x 4, so firstId is the tile at first index 3 and
            // secondId the tile at 4. x is then put back to 3, the first tile is sent toward 4 and
            // the second toward 3.
            x += 1;
            firstId = (int)gridIds[x - 1][y];
            secondId = (int)gridIds[x][y];
            // An empty cell ends the swap before falling and matching are set.
            if (firstId == -1 || secondId == -1) {
                return;
            }
            first = tiles.get(firstId);
            second = tiles.get(secondId);

            if ((null != first) && (null != second)) {


                // x returns to the touched index before the launch targets are computed.
                x = x - 1;
                tiles.get(firstId).launchRight(x + 1);
                first.stopAtLowerX(lastTime);

                tiles.get(secondId).launchLeft(x);
                second.stopAtUpperX(lastTime);


                // With both flags on, the next update goes to updateFalling, which moves the tiles
                // and then searches for runs again.
                falling = true;
                matching = true;
            }

        // down-top swap
        } else if((x > prev_x && y == prev_y)) {
            swapPending = true;
            timeUsed += 0.3F;
            Assets.playSound(Assets.swapSound);
            // Example: x 5 and prev_x 4 make x 4, so firstId is the tile at 5 and secondId the
            // tile at 4. With x back at 5, the first tile goes toward 4 and the second toward 5.
            x -= 1;
            firstId = (int)gridIds[x + 1][y];
            secondId = (int)gridIds[x][y];

            if (firstId == -1 || secondId == -1) {
                return;
            }
            first = tiles.get(firstId);
            second = tiles.get(secondId);

            if ((null != first) && (null != second)) {


                x = x + 1;
                tiles.get(firstId).launchLeft(x - 1);
                first.stopAtUpperX(lastTime);


                tiles.get(secondId).launchRight(x);
                second.stopAtLowerX(lastTime);


                falling = true;
                matching = true;
            }
        // left - right swap
        } else if((x==prev_x && y>prev_y)) {
            swapPending= true;
            timeUsed += 0.3F;
            Assets.playSound(Assets.swapSound);
            // Example: y 3 and prev_y 2 make y 2, so firstId is the tile at second index 3 and
            // secondId the tile at 2. With y back at 3, the first tile goes toward 2 and the
            // second toward 3. The row comes from prev_x, which equals x in this branch.
            y-=1;
            firstId = (int)gridIds[prev_x][y+1];
            secondId = (int)gridIds[prev_x][y];


            if (firstId == -1 || secondId == -1) {
                return;
            }

            first=tiles.get(firstId);
            second=tiles.get(secondId);

            if ((null!=first) && (null!=second)) {

                y+=1;
                tiles.get(firstId).launchDown(y-1);
                first.stopAtUpperY(lastTime);


                tiles.get(secondId).launchUp(y);
                second.stopAtLowerY(lastTime);

                falling = true;
                matching = true;
            }

        // right - left swap
        } else if((x==prev_x && y<prev_y)) {
            swapPending= true;
            timeUsed += 0.3F;
            Assets.playSound(Assets.swapSound);
            // Example: y 2 and prev_y 3 make y 3, so firstId is the tile at second index 2 and
            // secondId the tile at 3. With y back at 2, the second tile goes toward 2 and the
            // first toward 3.
            y+=1;

            firstId = (int)gridIds[prev_x][y-1];
            secondId = (int)gridIds[prev_x][y];

            if (firstId == -1 || secondId == -1) {
                return;
            }
            first=tiles.get(firstId);
            second=tiles.get(secondId);

            if ((null!=first) && (null!=second)) {

                y-=1;

                tiles.get(secondId).launchDown(y);
                second.stopAtUpperY(lastTime);


                tiles.get(firstId).launchUp(y+1);
                first.stopAtLowerY(lastTime);

                falling = true;
                matching = true;
            }
        }


    }

    /**
     * Same writes as syncGrid, with the same rule that old entries stay until a clear. spawnTiles
     * calls it so the new tiles appear in the grids before dropTiles scans them.
     */
    public void rebuildGrids() {
        for (int k=0; k<(GRID_ROWS*GRID_COLS); k++) {
            Fruit tile = tiles.get(k);
            if (null != tile) {
                gridIds[(int)tile.position.x][(int)tile.position.y]=k;
                gridTypes[(int)tile.position.x][(int)tile.position.y]=tile.kind;

            }
        }
    }

    /**
     * Falling step: clears the grids, records each tile at its position from before this frame's
     * update, then advances the tile. A tile with state 1 triggers a full updateSettling pass
     * inside the loop; that pass clears and rebuilds both grids and advances every tile again, and
     * later tiles in this loop then write over the rebuilt grids. Afterwards shiftTiles starts a
     * drop for any tile whose next lower cell is empty.
     */
    public void updateFalling(float delta) {
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                gridIds[row][col] = -1;
                gridTypes[row][col] = -1;
            }
        }

        for (int j=0; j<(GRID_ROWS*GRID_COLS); j++) {
            currentTile = tiles.get(j);
            if (currentTile != null) {
                gridIds[(int)currentTile.position.x][(int)currentTile.position.y]=j;
                gridTypes[(int)currentTile.position.x][(int)currentTile.position.y]=currentTile.kind;
                currentTile.update(delta);

                // As in updateSettling, only tiles with frame 1 carry their elapsed time over to
                // the next frame.
                if (currentTile.frame !=1) {
                    currentTile.elapsed = 0;
                }
                if (currentTile.state == 1) {

                        currentTile.elapsed=0;

                        updateSettling(delta);
                }
            }
        }

        // The falling phase ends only when no cleared kinds are pending; shiftTiles below can turn
        // it back on.
        if ( matchedTypes.size()==0 ) {
            falling=false;
        }

        shiftTiles();

    }

    /**
     * For each first index, scans the second index from 6 down to 1 and starts a drop for every
     * tile whose next lower cell is empty, passing its current index col (shiftTiles passes col -
     * 1). The grids are not changed during the scan, so a tile sitting two cells above a gap is
     * not moved by this call. On a full board it then refreshes the grids and searches for runs,
     * using the last frame's delta.
     */
    public void dropTiles() {
        // check which are empty and drop the tile

        int ind;
        for (int row=0; row<gridIds.length; row++) {
            for (int col=gridIds[row].length-1; col > 0 ; col--) {
                if (gridIds[row][col] != -1) {
                    ind = (int)gridIds[row][col];
                    if (gridIds[row][col - 1] == -1 && gridIds[row][col] != -1) {
                        Fruit tile = tiles.get(ind);

                        if (tile!=null) {
                            tile.elapsed=0;
                            tile.dropFast(col);
                            falling =true;

                        }

                    }
                }

            }
        }

        // Only a full board is searched; after spawnTiles, this holds once every queued id has a
        // tile again.
        if (tiles.size()==GRID_ROWS*GRID_COLS) {
            syncGrid();

            findMatches(this.lastTime);
        }
    }

    /**
     * Marks every run of three or more equal kinds along either grid index in matchMask, then
     * records each marked tile. A marked tile gets frame 1, has its id queued in spawnQueue, and
     * sets falling and matching. Ids new to matchedIds also add their kind to matchedTypes and
     * their id to clearedIds, so a tile is counted once across repeated passes.
     */
    public void findMatches(float dtime) {

        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                matchMask[row][col] = -1;
            }
        }

        // process rows (horizontal matches)
        int alikeCounter=1;
        // alikeCounter is the length of the equal run ending at col+1. Example: kinds 2,2,2,4 give
        // a counter of 3 at col 1, so start 1-3+2 = 0 through end 2 are marked; a fourth 2 would
        // give 4 at col 2 and mark 0..3. Empty cells (-1) also form runs here; the final pass
        // skips them.
        for (int row = 0; row < GRID_ROWS; row++) {
            alikeCounter=1;
            for (int col = 0; col < gridTypes[row].length-1; col++) {
                if (gridTypes[row][col]==gridTypes[row][col+1]) {
                    alikeCounter += 1;
                } else {
                    alikeCounter=1;
                }
                if (alikeCounter >= 3) {

                    int endIndex=col+1;
                    int startIndex=col-alikeCounter+2;
                    for (int i = startIndex; i<=endIndex; i++) {
                        matchMask[row][i]=gridTypes[row][col];
                    }

                }
            }
        }

        // process columns (vertical matches)
        for (int col=0; col<GRID_COLS; col++) {
            // The same counting along the first index, with row in place of col.
            int verticalCounter=1;

            for (int row=0; row<gridTypes.length-1; row++) {
                if (gridTypes[row][col] == gridTypes[row+1][col]) {
                    verticalCounter += 1;
                } else {
                    verticalCounter = 1;
                }
                if (verticalCounter >= 3) {
                    int endIndex_v=row+1;
                    int startIndex_v=row-verticalCounter+2;
                    for (int k = startIndex_v; k <= endIndex_v; k++) {
                        matchMask[k][col]=gridTypes[row][col];
                    }
                }
            }

        }

        // The queue is rebuilt from this pass's marked tiles only, so ids queued earlier by
        // removeAt are dropped from it.
        spawnQueue.clear();

        for (int row = 0; row < GRID_ROWS; row++ ) {
            for (int col = 0; col < GRID_COLS; col++) {
                // Unmarked cells hold -1 in the mask and empty cells hold -1 in gridTypes, so the
                // second test keeps empty cells from counting as matched. A marked cell's mask
                // value always equals its own kind, since every cell in a run shares the kind
                // written.
                if (matchMask[row][col] == gridTypes[row][col] && gridTypes[row][col] != -1) {
                    int fruitId =(int) gridIds[row][col];
                    Fruit p = tiles.get(fruitId);
                    if (p != null) {
                        // frame 1 makes updateSettling and updateFalling keep this tile's elapsed
                        // time between frames.
                        p.frame = 1;

                        spawnQueue.add(fruitId);
                        // A tile still waiting from an earlier pass is queued again (the queue
                        // was cleared above) but counted once.
                        if (!matchedIds.contains(fruitId)) {
                            matchedTypes.add(p.kind);
                            matchedIds.add(fruitId);

                            // add to global too
                            clearedIds.add(fruitId);
                        }
                        falling =true;
                        matching=true;
                    }
                }
            }
        }
        if (swapPending) {
            processMatches();
        }

        // erase match mask
        for (int row=0; row<GRID_ROWS; row++) {
            for (int col=0; col<GRID_COLS; col++) {
                matchMask[row][col] = -1;
            }
        }

    }

    /**
     * Same scan as dropTiles, but it passes col - 1 to dropFast and advances the tile once with
     * lastTime straight away. It does not search for runs, and it is the last step of
     * updateFalling.
     */
    public void shiftTiles() {
        int idx;
        for (int row=0; row<gridIds.length; row++) {
            for (int col=gridIds[row].length-1; col>0; col--) {
                if (gridIds[row][col] != -1) {
                    idx = (int)gridIds[row][col];
                    if (gridIds[row][col-1] == -1 && gridIds[row][col] != -1) {

                        int nextCol = col - 1;
                        Fruit tile = tiles.get(idx);
                        if (tile != null) {

                            // The immediate update below runs from elapsed 0.
                            tile.elapsed = 0;
                            tile.dropFast(nextCol);
                            tile.update(lastTime);
                            falling =true;

                        }
                    }
                }
            }
        }

    }

    /**
     * Refills only when no matched ids are pending and the queue holds freed ids. For each first
     * index whose cell at second index 6 is empty, it builds one tile there under the id at the
     * head of spawnQueue, so ids stay within 0..69. The queue must hold at least as many ids as
     * there are empty entry cells, or get(0) throws. It then rebuilds the grids and calls
     * dropTiles, which starts the drops and, on a full board, searches for runs.
     */
    public void spawnTiles(float deltaTime) {
        int newType=0;
        int lastNewType=-1;
        if (spawnQueue.size() > 0) {
            // The sound plays whenever ids are queued, even on frames that spawn nothing because
            // matched ids are still pending.
            Assets.playSound(Assets.downSound);
        }
        if (0 == matchedIds.size() && spawnQueue.size() > 0) {
            for ( int x = 0; x < gridTypes.length; x++ ){
                if (gridTypes[x][GRID_COLS-1] == -1)  {

                    // A roll of 1..6, with 1 twice as likely. After the first check lastNewType
                    // equals newType, so the kind used is pickDifferentType(newType), which always
                    // differs from the roll.
                    newType = random.nextInt(7);
                    if (newType < 1) { newType+=1; }
                    if (newType != lastNewType ) {
                        lastNewType = newType;
                    }
                    // replace the random pick with a different fruit type
                    if (newType == lastNewType) {
                        lastNewType =  pickDifferentType(newType);
                        if (newType == lastNewType){
                            lastNewType =  pickDifferentType(newType);
                        }
                        if (newType == lastNewType){
                            lastNewType =  pickDifferentType(newType);
                        }
                    }

                    // Each new tile starts at GRID_COLS - 1, the edge where tiles enter.
                    Fruit spawnTile = new Fruit(lastNewType, 0, x, GRID_COLS-1);

                    int spawnTileId = spawnQueue.get(0);
                    spawnTile.elapsed=0;
                    // put replaces any tile already stored under the reused id.
                    tiles.put(spawnTileId, spawnTile);

                    spawnQueue.remove(0);
                }



            }
            // The grids are rebuilt first so dropTiles sees the new tiles in cells that were still
            // -1.
            rebuildGrids();
            dropTiles();
        }


    }

    /**
     * Changes the kind of one tile in each run of three equal kinds it finds on the new board, in
     * seven passes. The passes run along the second index for rows 0..8 and for row 9, along the
     * first index at column 0, at columns 0 to 5 and at column 6, then along the second index for
     * rows 0..8 and row 9 again. Each change writes gridTypes and the tile's kind together, so
     * later windows see it. Runs of kind 6 are never changed, and fillBoard does not produce kind
     * 6.
     */
    public void resolveCascades() {
        int idx;

        // top left
        for (int row = 0; row < GRID_ROWS-1; row++) {
            for (int col = 0; col < gridTypes[row].length-2; col++) {
                if (gridTypes[row][col]==gridTypes[row][col+1] && gridTypes[row][col]==gridTypes[row][col+2]) {
                    // The middle cell's new kind depends on its own kind and on its neighbour at
                    // the same second index in the next row. 1 becomes 5 or 2, 2 becomes 5 or 1, 3
                    // becomes 4 or 2, 4 becomes 1 or 3, and 5 becomes 4 or 2. The first choice
                    // applies when the neighbour is 3 or less, -1 included, and the second when it
                    // is above 3. Example: a run of 3,3,3 with a neighbour of 5 turns the middle
                    // to 2.
                    if (gridTypes[row][col+1]==1 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=5;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 5;
                    } else if (gridTypes[row][col+1]==1 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=2;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;

                    } else if (gridTypes[row][col+1]==2 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=5;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 5;

                    } else if (gridTypes[row][col+1]==2 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=1;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 1;

                    } else if (gridTypes[row][col+1]==3 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=4;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 4;

                    } else if (gridTypes[row][col+1]==3 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=2;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;

                    } else if (gridTypes[row][col+1]==4 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=1;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 1;

                    } else if (gridTypes[row][col+1]==4 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=3;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 3;

                    } else if (gridTypes[row][col+1]==5 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=4;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 4;

                    } else if (gridTypes[row][col+1]==5 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=2;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;

                    }
                }
            }
        }

        // bottom

        for (int col = 0; col < gridTypes[9].length-2; col++) {
            // Row 9 has no next row, so the neighbour is read from row 8 with the same table.
            if (gridTypes[9][col]==gridTypes[9][col+1] && gridTypes[9][col]==gridTypes[9][col+2]) {
                if (gridTypes[9][col+1]==1 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=5;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;

                } else if (gridTypes[9][col+1]==1 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=2;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;

                } else if (gridTypes[9][col+1]==2 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=5;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;

                } else if (gridTypes[9][col+1]==2 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=1;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[9][col+1]==3 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=4;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[9][col+1]==3 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=2;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[9][col+1]==4 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=1;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[9][col+1]==4 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=3;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 3;


                } else if (gridTypes[9][col+1]==5 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=4;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[9][col+1]==5 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=2;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;

                }

            }
        }
        // left column
        for (int row = 0; row < gridTypes.length-2; row++) {
            // Runs along the first index at column 0 change the middle cell, row+1, using column 1
            // of that row as the neighbour.
            if (gridTypes[row][0]==gridTypes[row+1][0] && gridTypes[row][0]==gridTypes[row+2][0]) {
                if (gridTypes[row][0]== 1 && gridTypes[row+1][1]<=3) {
                    gridTypes[row+1][0]=5;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;

                } else if (gridTypes[row][0]== 1 && gridTypes[row+1][1]>3) {
                    gridTypes[row+1][0]=2;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[row][0]==2 && gridTypes[row+1][1]<=3) {
                    gridTypes[row+1][0]=5;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;


                } else if (gridTypes[row][0]==2 && gridTypes[row+1][1]>3) {
                    gridTypes[row+1][0]=1;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[row][0]==3 && gridTypes[row+1][1]<=3) {
                    gridTypes[row+1][0]=4;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[row][0]==3 && gridTypes[row+1][1]>3) {
                    gridTypes[row+1][0]=2;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[row][0]==4 && gridTypes[row+1][1]<=3) {
                    gridTypes[row+1][0]=1;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[row][0]==4 && gridTypes[row+1][1]>3) {
                    gridTypes[row+1][0]=3;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 3;


                } else if (gridTypes[row][0]==5 && gridTypes[row+1][1]<=3) {
                    gridTypes[row+1][0]=4;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[row][0]==5 && gridTypes[row+1][1]>3) {
                    gridTypes[row+1][0]=2;
                    idx = (int)gridIds[row+1][0];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                }

            }
        }

        // center columns down-to-top
        for (int col=0; col<GRID_COLS-1; col++) {
            for (int row=0; row<gridTypes.length-2; row++) {
                // The neighbour is column col-1 of the middle row, with the same table.
                if (gridTypes[row][col] == gridTypes[row+1][col] && gridTypes[row][col] == gridTypes[row+2][col]) {
                    if (gridTypes[row][col]==1 && gridTypes[row+1][col-1]<=3) {
                        gridTypes[row+1][col]=5;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 5;


                    } else if (gridTypes[row][col]==1 && gridTypes[row+1][col-1]>3) {
                        gridTypes[row+1][col]=2;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;


                    } else if (gridTypes[row][col]==2 && gridTypes[row+1][col-1]<=3) {
                        gridTypes[row+1][col]=5;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 5;


                    } else if (gridTypes[row][col]==2 && gridTypes[row+1][col-1]>3) {
                        gridTypes[row+1][col]=1;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 1;


                    } else if (gridTypes[row][col]==3 && gridTypes[row+1][col-1]<=3) {
                        gridTypes[row+1][col]=4;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 4;


                    } else if (gridTypes[row][col]==3 && gridTypes[row+1][col-1]>3) {
                        gridTypes[row+1][col]=2;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;


                    } else if (gridTypes[row][col]==4 && gridTypes[row+1][col-1]<=3) {
                        gridTypes[row+1][col]=1;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 1;


                    } else if (gridTypes[row][col]==4 && gridTypes[row+1][col-1]>3) {
                        gridTypes[row+1][col]=3;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 3;


                    } else if (gridTypes[row][col]==5 && gridTypes[row+1][col-1]<=3) {
                        gridTypes[row+1][col]=4;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 4;


                    } else if (gridTypes[row][col]==5 && gridTypes[row+1][col-1]>3) {
                        gridTypes[row+1][col]=2;
                        idx = (int)gridIds[row+1][col];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;


                    }

                }
            }
        }

        // right column
        for (int row=0; row<gridTypes.length-2; row++) {
            // Column 6 takes its neighbour from column 5 of the middle row.
            if (gridTypes[row][GRID_COLS-1]==gridTypes[row+1][GRID_COLS-1] && gridTypes[row][GRID_COLS-1]==gridTypes[row+2][GRID_COLS-1]) {
                if (gridTypes[row][GRID_COLS-1]==1 && gridTypes[row+1][GRID_COLS-2]<=3) {
                    gridTypes[row+1][GRID_COLS-1]=5;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;


                } else if (gridTypes[row][GRID_COLS-1]==1 && gridTypes[row+1][GRID_COLS-2]>3) {
                    gridTypes[row+1][GRID_COLS-1]=2;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[row][GRID_COLS-1]==2 && gridTypes[row+1][GRID_COLS-2]<=3) {
                    gridTypes[row+1][GRID_COLS-1]=5;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;


                } else if (gridTypes[row][GRID_COLS-1]==2 && gridTypes[row+1][GRID_COLS-2]>3) {
                    gridTypes[row+1][GRID_COLS-1]=1;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[row][GRID_COLS-1]==3 && gridTypes[row+1][GRID_COLS-2]<=3) {
                    gridTypes[row+1][GRID_COLS-1]=4;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[row][GRID_COLS-1]==3 && gridTypes[row+1][GRID_COLS-2]>3) {
                    gridTypes[row+1][GRID_COLS-1]=2;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[row][GRID_COLS-1]==4 && gridTypes[row+1][GRID_COLS-2]<=3) {
                    gridTypes[row+1][GRID_COLS-1]=1;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[row][GRID_COLS-1]==4 && gridTypes[row+1][GRID_COLS-2]>3) {
                    gridTypes[row+1][GRID_COLS-1]=3;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 3;


                } else if (gridTypes[row][GRID_COLS-1]==5 && gridTypes[row+1][GRID_COLS-2]<=3) {
                    gridTypes[row+1][GRID_COLS-1]=4;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[row][GRID_COLS-1]==5 && gridTypes[row+1][GRID_COLS-2]>3) {
                    gridTypes[row+1][GRID_COLS-1]=2;
                    idx = (int)gridIds[row+1][GRID_COLS-1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;

                }

            }
        }

        // rows again
        for (int row=0; row<GRID_ROWS-1; row++) {
            // Runs along the second index again, since the first-index passes may have changed
            // cells that now line up.
            for (int col=0; col<gridTypes[row].length-2; col++) {
                if (gridTypes[row][col]==gridTypes[row][col+1] && gridTypes[row][col]==gridTypes[row][col+2]) {
                    if (gridTypes[row][col+1]==1 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=5;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 5;


                    } else if (gridTypes[row][col+1]==1 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=2;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;


                    } else if (gridTypes[row][col+1]==2 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=5;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 5;


                    } else if (gridTypes[row][col+1]==2 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=1;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 1;


                    } else if (gridTypes[row][col+1]==3 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=4;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 4;


                    } else if (gridTypes[row][col+1]==3 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=2;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;


                    } else if (gridTypes[row][col+1]==4 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=1;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 1;


                    } else if (gridTypes[row][col+1]==4 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=3;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 3;


                    } else if (gridTypes[row][col+1]==5 && gridTypes[row+1][col+1]<=3) {
                        gridTypes[row][col+1]=4;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 4;


                    } else if (gridTypes[row][col+1]==5 && gridTypes[row+1][col+1]>3) {
                        gridTypes[row][col+1]=2;
                        idx = (int)gridIds[row][col+1];
                        currentTile = tiles.get(idx);
                        currentTile.kind = 2;


                    }
                }
            }
        }

        // bottom row again
        for (int col=0; col < gridTypes[9].length-2; col++) {
            // Row 9 again, with row 8 as the neighbour.
            if (gridTypes[9][col]==gridTypes[9][col+1] && gridTypes[9][col]==gridTypes[9][col+2]) {
                if (gridTypes[9][col+1]==1 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=5;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;


                } else if (gridTypes[9][col+1]==1 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=2;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[9][col+1]==2 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=5;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 5;


                } else if (gridTypes[9][col+1]==2 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=1;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[9][col+1]==3 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=4;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[9][col+1]==3 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=2;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                } else if (gridTypes[9][col+1]==4 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=1;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 1;


                } else if (gridTypes[9][col+1]==4 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=3;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 3;


                } else if (gridTypes[9][col+1]==5 && gridTypes[8][col+1]<=3) {
                    gridTypes[9][col+1]=4;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 4;


                } else if (gridTypes[9][col+1]==5 && gridTypes[8][col+1]>3) {
                    gridTypes[9][col+1]=2;
                    idx = (int)gridIds[9][col+1];
                    currentTile = tiles.get(idx);
                    currentTile.kind = 2;


                }
            }
        }
    }



    /**
     * Tallies the pending matchedTypes batch. For each type it adds to the cleared count and
     * lowers the target without going below 0. Each tile beyond the third of one type in the batch
     * takes 1 off timeUsed. Example: five type-2 tiles add 5 to clearedCount2, lower targetCount2
     * by up to 5, take 2 off timeUsed and add 10 to matchSum. Types outside 1..6 only add to
     * matchSum. An empty batch changes nothing.
     */
    public void tallyCleared() {
        if (matchedTypes.size()>0) {
            // update the cleared and target counts per fruit type
            int count1=0;
            int count2=0;
            int count3=0;
            int count4=0;
            int count5=0;
            int count6=0;

            // count1 to count6 cover this batch only, so the time bonus starts over with each
            // batch.
            for (int k =0; k<matchedTypes.size();k++) {
                int fruitType = matchedTypes.get(k);
                if (fruitType == 6) {
                    clearedCount6+=1;
                    count6+=1;
                    if (targetCount6 != 0) {
                        targetCount6 -= 1;
                    }
                    if (count6 > 3) {
                        timeUsed -= 1;
                    }
                }
                if (fruitType == 5) {
                    clearedCount5+=1;
                    count5+=1;
                    if (targetCount5 != 0) {
                        targetCount5 -= 1;
                    }
                    if (count5 > 3) {
                        timeUsed -= 1;
                    }
                }
                if (fruitType == 4) {
                    clearedCount4+=1;
                    count4+=1;
                    if (targetCount4 != 0) {
                        targetCount4 -= 1;
                    }
                    if (count4 > 3) {
                        timeUsed -= 1;
                    }
                }
                if (fruitType == 3) {
                    clearedCount3+=1;
                    count3+=1;
                    if (targetCount3 != 0) {
                        targetCount3 -= 1;
                    }
                    if (count3 > 3) {
                        timeUsed -= 1;
                    }
                }
                if (fruitType == 2) {
                    clearedCount2+=1;
                    count2+=1;
                    if (targetCount2 != 0) {
                        targetCount2 -= 1;
                    }
                    if (count2 > 3) {
                        timeUsed -= 1;
                    }
                }
                if (fruitType == 1) {
                    clearedCount1+=1;
                    count1+=1;
                    if (targetCount1 != 0) {
                        targetCount1 -= 1;
                    }
                    if (count1 > 3) {
                        timeUsed -= 1;
                    }
                }
                matchSum += fruitType;
            }

            // Clearing the batch stops the same tiles from being tallied twice; the flags then
            // send update back into the falling phase.
            matchedTypes.clear();
            falling =true;
            matching =true;

        }
    }

    /**
     * Deletes every pending matched tile from tiles and tallies the batch. It leaves falling false
     * when nothing was pending and true otherwise. The removed ids are the ones findMatches put in
     * spawnQueue, and spawnTiles refills them once matchedIds is empty.
     */
    public void removeMatched() {
        falling=false;
        if (matchedIds.size() > 0) {
            int indc;

            for (int i = 0; i < matchedIds.size(); i++) {
                indc = matchedIds.get(i);
                tiles.remove(indc);
                falling =true;
            }
            matchedIds.clear();
            tallyCleared();
        }
    }

}
