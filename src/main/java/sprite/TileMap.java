/*
 * Holds a tile map read from a binary stream: tile and grid sizes, an optional grid of regions, a
 * block mask, a remap table, a tile table of sheet/frame/flag triples, a tile index per cell,
 * animations, sprite layers, region tile lists and a type per cell. Screen and camera state is
 * static, so every instance shares it. setScreenSize must run after a map is loaded, because it
 * divides by the tile size, and before draw, which uses the visible column and row counts it sets.
 * updateCamera either auto-scrolls in one of four directions or centres on a target, clamping
 * through clampScroll; draw then renders the tiles visible from a pixel position. Cell queries
 * turn coordinates into the row-major index row * columns + col and read the type layer (2) or the
 * overlay layer (4).
 */
package sprite;

import image.SpriteSheet;
import game.engine.Graphics;
import game.engine.Sized;
import game.engine.StringTable;
import geom.Rect;
import contract.Disposable;
import engine.Game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TileMap implements Disposable {
    /**
     * Set from the top margin in setScreenSize; this class only stores and returns it.
     */
    private static short topMargin;
    /**
     * Tile columns drawn per frame, set by setScreenSize; the count includes a partly visible
     * column plus one spare.
     */
    private static int visibleCols;
    private static int visibleRows;
    /**
     * Pixel position of the view's top-left corner within the map, written by clampScroll and
     * updateCamera.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Previous scroll position, captured by saveOffsets and at the start of each updateCamera
     * call.
     */
    private static int savedOffsetX;
    private static int savedOffsetY;
    /**
     * setScreenSize sets -1; updateCamera moves up for 0, down for 1, left for 2 and right for 3,
     * and any other value does not move.
     */
    private static byte scrollMode;
    /**
     * Pixels moved per move step; updateCamera adds scrollStep to it every accelInterval frames.
     */
    private static short scrollSpeed;
    private static short scrollStep;
    /**
     * Both intervals are frame counts; a value below 1 turns that step off in updateCamera.
     */
    private static short accelInterval;
    private static short moveInterval;
    private static int screenWidth;
    private static int halfScreenWidth;
    /**
     * Screen height minus the top and bottom margins passed to setScreenSize.
     */
    private static int viewHeight;
    private static int halfScreenHeight;
    /**
     * Centring offset used when the scroll area is smaller than the screen; it is added to every
     * tile's draw position.
     */
    private static int offsetX;
    private static int offsetY;
    /**
     * Doubles, so small deltas accumulate; the getters truncate. Three addLeft(0.4F) calls from 0
     * leave about 1.2, and getLeft returns 1.
     */
    private static double left;
    private static double top;
    private static Sized shared;
    /**
     * Map size in tiles; pixelWidth and pixelHeight are these times the tile size.
     */
    private short columns;
    private short rows;
    private int pixelWidth;
    private int pixelHeight;
    /**
     * Low and high halves of the 32-bit mask tested by isBlocked.
     */
    private short blockMaskLow;
    private short blockMaskHigh;
    private short hitboxX;
    private short hitboxY;
    private short tileWidth;
    private short tileHeight;
    /**
     * Null when the stream's count is 0 or less, and after clearRemap.
     */
    private HashMap<Short, Short> remap;
    /**
     * Flat list of triples; cell entry n occupies indices 3n, 3n + 1 and 3n + 2.
     */
    private short[] tileTable;
    /**
     * Row-major tile-table entry number for each cell.
     */
    private short[] tileGrid;
    /**
     * Row-major cell types (layer 2); isPassable and getTerrainType treat 1 and 127 as open.
     */
    private short[] tileTypes;
    /**
     * Row-major overlay values (layer 4). They are not read from the stream, so they start at
     * zero.
     */
    private short[] overlays;
    /**
     * Null when the region grid is 1 by 1; otherwise there is one tile list per region.
     */
    private short[][] regionTiles;
    private Rect[] subRects;

    public static void setLeft(short v) {
        left = v;
    }

    public static void addLeft(float delta) {
        left += delta;
    }

    public static void setTop(short v) {
        top = v;
    }

    public static void addTop(float delta) {
        top += delta;
        System.out.println("top = " + top);
    }

    public static short getLeft() {
        return (short) left;
    }

    public static short getTop() {
        return (short) top;
    }

    public static int getScrollX() {
        return scrollX;
    }

    public static int getScrollY() {
        return scrollY;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Visible tile range computed by draw; drawDebugValues reuses it, so it reflects the most
     * recent draw.
     */
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;
    /**
     * Optional limit on the scroll area; when null, the whole map is used.
     */
    private Rect clipRect;
    private Rect viewport;
    /**
     * Sheets indexed by the sheet value of the tile-table triples.
     */
    private SpriteSheet[] sprites;
    private SpriteObject[] layers;
    /**
     * The same array is handed to every layer built in readMap.
     */
    private Animation[] animGroups;

    protected TileMap(SpriteSheet[] sprites) {
        this.sprites = sprites;
    }

    /**
     * Passing -1 for a centre leaves that axis's scroll unchanged, unless the area is smaller than
     * the screen, in which case the area is centred instead.
     */
    private void clampScroll(int centerX, int centerY) {
        int areaWidth;
        int areaHeight;
        int areaX;
        int areaY;
        if (this.clipRect != null) {
            areaWidth = this.pixelWidth;
            // The clip rectangle limits an axis only when the map is larger than the screen on
            // that axis, and its size is capped at the map size: a 2000-pixel map with a
            // 3000-pixel clip gives an area 2000 wide.
            if (areaWidth > screenWidth) {
                areaWidth = this.clipRect.width > this.pixelWidth ? this.pixelWidth : this.clipRect.width;
                areaX = this.clipRect.x;
            } else {
                // A map no wider than the screen keeps its full width from 0, so the check below
                // centres it.
                areaX = 0;
            }

            areaHeight = this.pixelHeight;
            if (areaHeight > viewHeight) {
                areaHeight = this.clipRect.height > this.pixelHeight ? this.pixelHeight : this.clipRect.height;
                areaY = this.clipRect.y;
            } else {
                areaY = 0;
            }
        } else {
            areaX = 0;
            areaY = 0;
            areaWidth = this.pixelWidth;
            areaHeight = this.pixelHeight;
        }

        // Subtraction binds tighter than the shift. A 160-pixel area on a 240-pixel screen gives
        // offsetX 40.
        if (areaWidth < screenWidth) {
            offsetX = screenWidth - areaWidth >> 1;
            scrollX = areaX;
        } else if (centerX != -1) {
            // Keeps the view inside the area. With an area 1000 wide and a screen 240 wide, the
            // centre stays in 120..880 plus areaX, so scrollX stays in 0..760 plus areaX.
            if (centerX < areaX + halfScreenWidth) {
                centerX = areaX + halfScreenWidth;
            } else if (centerX > areaX + areaWidth - halfScreenWidth) {
                centerX = areaX + areaWidth - halfScreenWidth;
            }

            // The offset is reset so that centring from an earlier, smaller area does not carry
            // over.
            offsetX = 0;
            scrollX = centerX - halfScreenWidth;
        }

        if (areaHeight < viewHeight) {
            offsetY = viewHeight - areaHeight >> 1;
            scrollY = areaY;
        } else if (centerY != -1) {
            // Same clamp as above on the vertical axis, using viewHeight and halfScreenHeight.
            if (centerY < areaY + halfScreenHeight) {
                centerY = areaY + halfScreenHeight;
            } else if (centerY > areaY + areaHeight - halfScreenHeight) {
                centerY = areaY + areaHeight - halfScreenHeight;
            }

            offsetY = 0;
            scrollY = centerY - halfScreenHeight;
        }

    }

    /**
     * The margin is four tiles for tiles under 32 pixels and two tiles otherwise. With 16-pixel
     * tiles and a 240 by 320 view, the rectangle is (-64, -64, 368, 448).
     */
    private void updateViewport() {
        int marginX;
        if (this.tileWidth < 32) {
            marginX = this.tileWidth << 2;
        } else {
            marginX = this.tileWidth << 1;
        }

        int marginY;
        if (this.tileHeight < 32) {
            marginY = this.tileHeight << 2;
        } else {
            marginY = this.tileHeight << 1;
        }

        this.viewport = new Rect(-marginX, -marginY, screenWidth + (marginX << 1), viewHeight + (marginY << 1));
    }

    private void drawTiles(Graphics graphics, int x, int y) {
        // Drawing is limited to the view area, which starts at 0 and is viewHeight tall.
        graphics.setClip(0, 0, screenWidth, viewHeight);
        // Sub-tile scroll: at x = 70 with 16-pixel tiles, startCol is 4 and column 4 is drawn 6
        // pixels left of offsetX.
        int shiftX = -(x % this.tileWidth);
        int shiftY = -(y % this.tileHeight);

        for(int row = this.startRow; row < this.endRow; ++row) {
            // Rows above the map are skipped, and the loop stops at the first row below the map
            // because every later row is also outside.
            if (row < 0) {
                continue;
            }

            if (row >= this.rows) {
                break;
            }

            int rowStart = row * this.columns;

            for(int col = this.startCol; col < this.endCol; ++col) {
                if (col < 0) {
                    continue;
                }

                if (col >= this.columns) {
                    break;
                }

                // each tile table entry holds three values: sheet, frame, flags
                int entry = this.tileGrid[rowStart + col] * 3;
                short sheet = this.tileTable[entry];
                short frame = this.tileTable[entry + 1];
                short flags = this.tileTable[entry + 2];
                int drawX = (col - this.startCol) * this.tileWidth + shiftX + offsetX;
                int drawY = (row - this.startRow) * this.tileHeight + shiftY + offsetY;
                // Sheet -1 marks an empty cell, so nothing is drawn there.
                if (sheet != -1) {
                    this.sprites[sheet].drawFrame(graphics, frame, drawX, drawY, 0, flags, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, (byte) -1);
                }
            }
        }

        // Flushed once, after every visible tile has been queued.
        graphics.flush();
    }

    public static int getOffsetX() {
        return offsetX;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    public static short getTopMargin() {
        return topMargin;
    }

    public static void disposeShared() {
        if (shared != null) {
            shared.dispose();
            shared = null;
        }
    }

    /**
     * Fields must be read in exactly this order, which is the stream layout; the leading int is
     * read and discarded.
     */
    private TileMap readMap(DataInputStream stream) throws Exception {
        stream.readInt();
        this.tileWidth = stream.readShort();
        this.tileHeight = stream.readShort();
        this.columns = stream.readShort();
        this.rows = stream.readShort();
        short regionCols = stream.readShort();
        short regionRows = stream.readShort();
        this.pixelWidth = this.columns * this.tileWidth;
        this.pixelHeight = this.rows * this.tileHeight;
        // Region rectangles use integer division. An 800 by 600 map with 4 by 3 regions gives 200
        // by 200 regions, and region 5 (column 1, row 1) starts at (200, 200).
        if (regionCols != 1 || regionRows != 1) {
            int regionCount = regionCols * regionRows;
            this.regionTiles = new short[regionCount][];
            this.subRects = new Rect[regionCount];
            int regionWidth = this.pixelWidth / regionCols;
            int regionHeight = this.pixelHeight / regionRows;

            for(int i = 0; i < regionCount; ++i) {
                int regionCol = i % regionCols;
                int regionRow = i / regionCols;
                this.subRects[i] = new Rect(regionCol * regionWidth, regionRow * regionHeight, regionWidth, regionHeight);
            }
        }

        this.blockMaskLow = stream.readShort();
        this.blockMaskHigh = stream.readShort();
        this.hitboxX = stream.readShort();
        this.hitboxY = stream.readShort();
        // A count of 0 or less leaves remap null, so callers of getRemap can receive null.
        int remapCount = stream.readInt();
        if (remapCount > 0) {
            this.remap = new HashMap<>(remapCount);

            for(int i = 0; i < remapCount; ++i) {
                short key = stream.readShort();
                short value = stream.readShort();
                this.remap.put(key, value);
            }
        }

        // The length is a count of shorts, three per tile-table entry.
        this.tileTable = new short[stream.readInt()];

        for(int i = 0; i < this.tileTable.length; ++i) {
            this.tileTable[i] = stream.readShort();
        }

        int cellCount = this.rows * this.columns;
        this.tileGrid = new short[cellCount];
        this.tileTypes = new short[cellCount];
        this.overlays = new short[cellCount];

        for(int i = 0; i < cellCount; ++i) {
            this.tileGrid[i] = stream.readShort();
        }

        // Animations are read before layers because each layer is built with the finished
        // animGroups array.
        short animCount = stream.readShort();
        this.animGroups = new Animation[animCount];

        for(int i = 0; i < animCount; ++i) {
            this.animGroups[i] = new Animation(this.sprites);
            this.animGroups[i].read(stream);
        }

        short layerCount = stream.readShort();
        this.layers = new SpriteObject[layerCount];

        for(int i = 0; i < layerCount; ++i) {
            SpriteObject layer = new SpriteObject(this.animGroups);
            layer.read(stream);
            this.layers[i] = layer;
        }

        // Region tile lists follow the layers, one counted list per region, and exist in the
        // stream only when regions were created above.
        if (this.regionTiles != null) {
            for(int i = 0; i < this.regionTiles.length; ++i) {
                short tileCount = stream.readShort();
                this.regionTiles[i] = new short[tileCount];

                for(int j = 0; j < tileCount; ++j) {
                    this.regionTiles[i][j] = stream.readShort();
                }
            }
        }

        // Cell types come last, one short per cell in row-major order.
        for(int i = 0; i < this.tileTypes.length; ++i) {
            this.tileTypes[i] = stream.readShort();
        }

        return this;
    }

    /**
     * Opens the path through StringTable.openStream, reads the map, closes the stream and returns
     * this for chaining.
     */
    protected TileMap loadMap(String path) throws Exception {
        InputStream input = StringTable.openStream(path);
        DataInputStream stream = new DataInputStream(input);
        this.readMap(stream);
        stream.close();
        return this;
    }

    /**
     * With 16-pixel tiles, x = 70 and visibleCols 17, the columns drawn are 4 through 20.
     */
    public void draw(Graphics graphics, int x, int y) {
        this.startCol = x / this.tileWidth;
        this.startRow = y / this.tileHeight;
        this.endCol = this.startCol + visibleCols;
        this.endRow = this.startRow + visibleRows;
        this.drawTiles(graphics, x, y);
    }

    /**
     * Draws each visible cell's overlay value as text at the cell centre, using the range and
     * offsets from the last draw.
     */
    public void drawDebugValues(Graphics graphics, int x, int y) {
        int shiftX = -(x % this.tileWidth);
        int shiftY = -(y % this.tileHeight);

        for(int row = this.startRow; row < this.endRow; ++row) {
            if (row >= 0) {
                if (row >= this.rows) {
                    break;
                }

                int rowStart = this.columns * row;

                for(int col = this.startCol; col < this.endCol; ++col) {
                    if (col >= 0) {
                        if (col >= this.columns) {
                            break;
                        }

                        short value = this.overlays[rowStart + col];
                        int drawX = (col - this.startCol) * this.tileWidth + shiftX + offsetX;
                        int drawY = (row - this.startRow) * this.tileHeight + shiftY + offsetY;
                        graphics.saveColor(graphics.getColor());
                        graphics.setColor(-65536);
                        graphics.drawString(String.valueOf(value), drawX + (this.tileWidth >> 1), drawY + (this.tileHeight >> 1), 3);
                    }
                }
            }
        }

    }

    // layer 2 addresses the tile types, layer 4 the overlays
    public void setCellAtPixel(byte layer, int x, int y, short value) {
        // Coordinates outside the map in pixels write nothing, and layers other than 2 and 4 are
        // ignored.
        if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
            int row = y / this.tileHeight;
            int col = x / this.tileWidth;
            int index = row * this.columns + col;
            switch(layer) {
                case 2:
                    this.tileTypes[index] = value;
                    break;
                case 4:
                    if (index <= -1 || index >= this.overlays.length) {
                        return;
                    }

                    this.overlays[index] = value;
            }
        }

    }

    /**
     * Resets the overlay at a pixel position to 0.
     */
    public void setOverlayAtPixel(int x, int y) {
        if (x >= 0 && x < this.pixelWidth && y >= 0 && y < this.pixelHeight) {
            this.setCellAtPixel((byte)4, x, y, (short)0);
        }

    }

    /**
     * Takes tile coordinates. Only the flat index is range checked, and out of range gives -1;
     * layer 3 and unknown layers give 0.
     */
    public short getCellByLayer(byte layer, int col, int row) {
        int index = row * this.columns + col;
        switch(layer) {
            case 2:
                return index > -1 && index < this.tileTypes.length ? this.tileTypes[index] : -1;
            case 3:
            default:
                return 0;
            case 4:
                return index > -1 && index < this.overlays.length ? this.overlays[index] : -1;
        }
    }

    /**
     * Takes pixel coordinates; an index outside the grid or an unknown layer gives 0, not the -1
     * that getCellByLayer returns.
     */
    public short getCellSafe(byte layer, int x, int y) {
        int row = y / this.tileHeight;
        int col = x / this.tileWidth;
        if (row * this.columns + col >= 0 && row * this.columns + col < this.tileGrid.length) {
            switch(layer) {
                case 2:
                    return this.tileTypes[row * this.columns + col];
                case 4:
                    if (row * this.columns + col <= -1 || row * this.columns + col >= this.overlays.length) {
                        break;
                    }

                    return this.overlays[row * this.columns + col];
            }
        }

        return 0;
    }

    /**
     * Takes tile coordinates and checks each axis against the map size before writing.
     */
    public void setCellAtTile(byte layer, int col, int row, short value) {
        if (col >= 0 && col < this.columns && row >= 0 && row < this.rows) {
            int index = row * this.columns + col;
            switch(layer) {
                case 2:
                    this.tileTypes[index] = value;
                    break;
                case 4:
                    if (index <= -1 || index >= this.overlays.length) {
                        return;
                    }

                    this.overlays[index] = value;
            }
        }

    }

    /**
     * Releases the arrays, disposes each layer and animation, and empties the type index cache.
     * Static camera state stays, and shared is released only by disposeShared.
     */
    @Override
    public void dispose() {
        this.tileTable = null;
        this.tileTypes = null;
        this.overlays = null;
        this.tileGrid = null;
        if (this.layers != null) {
            for(int i = 0; i < this.layers.length; ++i) {
                if (this.layers[i] != null) {
                    this.layers[i].dispose();
                    this.layers[i] = null;
                }
            }

            this.layers = null;
        }

        if (this.animGroups != null) {
            for(int i = 0; i < this.animGroups.length; ++i) {
                if (this.animGroups[i] != null) {
                    this.animGroups[i].dispose();
                    this.animGroups[i] = null;
                }
            }

            this.animGroups = null;
        }

        if (this.regionTiles != null) {
            for(int i = 0; i < this.regionTiles.length; ++i) {
                this.regionTiles[i] = null;
            }

            this.regionTiles = null;
        }

        if (this.subRects != null) {
            for(int i = 0; i < this.subRects.length; ++i) {
                this.subRects[i] = null;
            }

            this.subRects = null;
        }

        this.clipRect = null;
        this.viewport = null;
        if (this.typeIndexCache != null) {
            for (Map.Entry<Byte, List<Integer>> entry : this.typeIndexCache.entrySet()) {
                entry.getValue().clear();
            }

            this.typeIndexCache.clear();
            this.typeIndexCache = null;
        }

    }

    /**
     * Types 1 and 127 are open. Any other type blocks unless allowOverlay is set and the overlay
     * is 1. An index outside the grid counts as passable.
     */
    public boolean isPassable(int x, int y, boolean allowOverlay) {
        int row = y / this.tileHeight;
        int col = x / this.tileWidth;
        int index = row * this.columns + col;
        boolean passable = true;
        if (index >= 0 && index < this.tileGrid.length) {
            short type = this.tileTypes[index];
            short overlay = this.overlays[index];
            if (type != 1 && type != 127) {
                if (allowOverlay && overlay == 1) {
                    return true;
                }

                passable = false;
            }
        }

        return passable;
    }

    protected short[] getTileTable() {
        return this.tileTable;
    }

    /**
     * Returns 2 for an open cell or one outside the grid, 4 for a blocked cell whose overlay is 1,
     * and 1 for other blocked cells.
     */
    public int getTerrainType(int x, int y) {
        int row = y / this.tileHeight;
        int col = x / this.tileWidth;
        int index = row * this.columns + col;
        if (index >= 0 && index < this.tileGrid.length) {
            short type = this.tileTypes[index];
            short overlay = this.overlays[index];
            if (type != 1 && type != 127) {
                return overlay == 1 ? 4 : 1;
            }
        }

        return 2;
    }

    /**
     * The low half is masked so a negative short does not sign-extend into the upper bits. Low
     * 0x0004 and high 0x0001 give 0x00010004, so flags 4 is blocked.
     */
    public boolean isBlocked(int flags) {
        int mask = 0;
        mask |= this.blockMaskLow & 0xFFFF;
        mask |= this.blockMaskHigh << 16 & 0xFFFF0000;
        return (flags & mask) != 0;
    }

    /**
     * Types from 1 to maxType give 0, or with checkParity 0 for odd and 2 for even. Other types
     * give 0 when allowOverlay is set and the overlay is 1, else 1. With maxType 4 and parity on,
     * types 2, 3 and 5 give 2, 0 and 1.
     */
    public byte classifyCell(int x, int y, boolean allowOverlay, byte maxType, boolean checkParity) {
        int row = y / this.tileHeight;
        int col = x / this.tileWidth;
        int index = row * this.columns + col;
        if (index >= 0 && index < this.tileGrid.length) {
            short type = this.tileTypes[index];
            short overlay = this.overlays[index];
            if (type >= 1 && type <= maxType) {
                if (checkParity) {
                    if (type % 2 != 0) {
                        return 0;
                    }

                    return 2;
                }

                return 0;
            }

            if (allowOverlay && overlay == 1) {
                return 0;
            }

            return 1;
        }

        return 0;
    }

    public short[][] getRegionTiles() {
        return this.regionTiles;
    }

    public HashMap<Short, Short> getRemap() {
        return this.remap;
    }

    public int getWidth() {
        return this.pixelWidth;
    }

    public int getHeight() {
        return this.pixelHeight;
    }

    /**
     * Stores the current scroll as the previous position; updateCamera also does this on every
     * call.
     */
    public void saveOffsets() {
        savedOffsetX = scrollX;
        savedOffsetY = scrollY;
    }

    public static int getSavedOffsetX() {
        return savedOffsetX;
    }

    public static int getSavedOffsetY() {
        return savedOffsetY;
    }

    public static void setScrollMode(byte mode) {
        scrollMode = mode;
    }

    public static byte getScrollMode() {
        return scrollMode;
    }

    public static void setScrollSpeed(short speed) {
        scrollSpeed = speed;
    }

    public static int getScrollSpeed() {
        return scrollSpeed;
    }

    public static void setScrollStep(short step) {
        scrollStep = step;
    }

    public static void setAccelInterval(short interval) {
        accelInterval = interval;
    }

    public static void setMoveInterval(short interval) {
        moveInterval = interval;
    }

    public static short getMoveInterval() {
        return moveInterval;
    }

    public Rect[] getSubRects() {
        return this.subRects;
    }

    public SpriteObject[] getLayers() {
        return this.layers;
    }
    protected Animation[] getAnimGroups() {
        return this.animGroups;
    }
    public short getRows() {
        return this.rows;
    }

    public short getColumns() {
        return this.columns;
    }

    public short getHitboxX() {
        return this.hitboxX;
    }

    public short getHitboxY() {
        return this.hitboxY;
    }

    public short getTileWidth() {
        return this.tileWidth;
    }

    public short getTileHeight() {
        return this.tileHeight;
    }

    public void clearRemap() {
        if (this.remap != null) {
            this.remap.clear();
        }

        this.remap = null;
    }

    public Rect getClipRect() {
        return this.clipRect;
    }

    public void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
    }

    public Rect getViewport() {
        return this.viewport;
    }

    /**
     * Resets every auto-scroll setting and sets the mode to -1, so any scrolling stops. It needs a
     * loaded map, because it divides by the tile size.
     */
    public void setScreenSize(int width, int height, int marginTop, int marginBottom) {
        scrollSpeed = 0;
        moveInterval = 0;
        scrollStep = 0;
        accelInterval = 0;
        scrollMode = -1;
        topMargin = (short) marginTop;
        screenWidth = width;
        viewHeight = height - marginTop - marginBottom;
        halfScreenWidth = width >> 1;
        halfScreenHeight = viewHeight >> 1;
        visibleCols = width / this.tileWidth;
        visibleRows = viewHeight / this.tileHeight;
        // A 240-pixel width with 16-pixel tiles gives 15 columns, plus the spare, 16; a 250-pixel
        // width adds a partial column, giving 17.
        if (width % this.tileWidth != 0) {
            visibleCols++;
        }

        if (viewHeight % this.tileHeight != 0) {
            visibleRows++;
        }

        // one extra column and row for partially visible tiles while scrolling
        visibleCols++;
        visibleRows++;
        // Rebuilt last because it reads the new screen width and view height.
        updateViewport();
    }

    public void onPointer(int x, int y, boolean pressed) {
    }

    private HashMap<Byte, List<Integer>> typeIndexCache;

    /**
     * Scans tileTypes for cells equal to type and returns their row-major indices; a list found in
     * typeIndexCache is returned instead of scanning. With 10 columns, the cell at row 2, column 3
     * is index 23.
     */
    public List<Integer> indicesOf(byte type) {
        if (this.typeIndexCache == null) {
            this.typeIndexCache = new HashMap<>();
        }

        List<Integer> indices = this.typeIndexCache.get(type);
        if (indices == null) {
            indices = new ArrayList<>();

            for(int i = 0; i < this.tileTypes.length; ++i) {
                if (this.tileTypes[i] == type) {
                    indices.add(i);
                }
            }
        }

        return indices;
    }

    /**
     * Same condition that updateCamera uses to choose auto-scroll over following a target.
     */
    public static boolean isScrolling() {
        return scrollSpeed > 0 || scrollStep > 0;
    }

    public static int getScrollRight() {
        return scrollX + screenWidth;
    }

    public static int getScrollBottom() {
        return scrollY + viewHeight;
    }

    /**
     * The area is the clip rectangle or, without one, the whole map from the origin. While a speed
     * or step is set, the view moves in the scrollMode direction; otherwise it centres on the
     * target.
     */
    public void updateCamera(int targetX, int targetY) {
        int areaX = 0;
        int areaY;
        int areaWidth;
        int areaHeight;

        if (clipRect != null) {
            areaX = clipRect.x;
            areaY = clipRect.y;
            areaWidth = clipRect.width;
            areaHeight = clipRect.height;
        } else {
            areaWidth = pixelWidth;
            areaHeight = pixelHeight;
            areaY = 0;
        }

        // Saved before any change, so the saved offsets hold the previous call's scroll.
        savedOffsetX = scrollX;
        savedOffsetY = scrollY;

        if (scrollSpeed > 0 || scrollStep > 0) {
            int frameCount = Game.getInstance().frameCount;
            byte mode = scrollMode;

            // Moves up while the view is below the area's top edge. With speed 2, step 1,
            // accelInterval 10 and moveInterval 2, frame 10 raises the speed to 3 and then moves 3
            // pixels.
            if (mode == 0) {
                int currentY = scrollY;
                if (currentY > areaY) {
                    if (accelInterval >= 1 && frameCount % accelInterval == 0) {
                        scrollSpeed += scrollStep;
                    }
                    if (moveInterval >= 1 && frameCount % moveInterval == 0) {
                        scrollY = currentY - scrollSpeed;
                        // Passes the new view centre for Y and -1 for X, so clampScroll keeps Y
                        // inside the area and leaves X alone.
                        clampScroll(-1, scrollY + halfScreenHeight);
                    }
                }
            } else if (mode == 1) {
                int currentY = scrollY;
                // Moves down until the view's bottom reaches the bottom of the area.
                if (currentY < areaY + areaHeight - viewHeight) {
                    if (accelInterval >= 1 && frameCount % accelInterval == 0) {
                        scrollSpeed += scrollStep;
                    }
                    if (moveInterval >= 1 && frameCount % moveInterval == 0) {
                        scrollY = currentY + scrollSpeed;
                        clampScroll(-1, scrollY + halfScreenHeight);
                    }
                }
            } else if (mode == 2) {
                // Moves left while the view is right of the area's left edge; clampScroll then
                // clamps only X.
                int currentX = scrollX;
                if (currentX > areaX) {
                    if (accelInterval >= 1 && frameCount % accelInterval == 0) {
                        scrollSpeed += scrollStep;
                    }
                    if (moveInterval >= 1 && frameCount % moveInterval == 0) {
                        scrollX = currentX - scrollSpeed;
                        clampScroll(scrollX + halfScreenWidth, -1);
                    }
                }
            } else if (mode == 3) {
                int currentX = scrollX;
                // Moves right until the view's right edge reaches the right of the area.
                if (currentX < areaX + areaWidth - screenWidth) {
                    if (accelInterval >= 1 && frameCount % accelInterval == 0) {
                        scrollSpeed += scrollStep;
                    }
                    if (moveInterval >= 1 && frameCount % moveInterval == 0) {
                        scrollX = currentX + scrollSpeed;
                        clampScroll(scrollX + halfScreenWidth, -1);
                    }
                }
            }
        } else {
            // With no auto-scroll, the view centres on the target, clamped to the area on both
            // axes.
            clampScroll(targetX, targetY);
        }
    }
}
