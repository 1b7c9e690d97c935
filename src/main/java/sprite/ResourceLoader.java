/*
 * Loads levels and the sprite sheets they need, caching sheets in an array indexed by sheet id.
 * attach reads the sheet count from a header file to size that array, then registers the loader;
 * load indexes that array, so it must come after. Each load parses the map, gathers the sheet ids
 * its tiles and animations use, optionally drops cached sheets that no longer fit, then creates
 * any still missing.
 */
package sprite;

import game.engine.StringTable;
import image.SpriteSheet;
import image.ImageRef;
import engine.GameEngine;
import event.Event;
import resource.ResourceBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ResourceLoader extends ResourceBase {

  private SpriteSheet[] sprites = new SpriteSheet[0];

  /**
   * Only the first short, the sheet count, is kept; it fixes the array size, so every sheet id
   * used later must be below it.
   */
  private void readHeader(String path) throws IOException {
    InputStream in = StringTable.openStream(path);
    DataInputStream dis = new DataInputStream(in);
    short sheetCount = dis.readShort();
    // second header value is not used
    dis.readShort();
    dis.close();
    sprites = new SpriteSheet[sheetCount];
  }

  /**
   * Each tile entry spans three shorts with the sheet id first, and -1 marks a tile without a
   * sheet. Kind 3 animations draw no frames, so their sprites are skipped. The list holds each id
   * once, in first-seen order.
   */
  private List<Integer> collectSpriteIds(TileMap level) {
    List<Integer> usedIds = new ArrayList<Integer>();

    short[] tileTable = level.getTileTable();
    int tileCount = tileTable.length / 3;
    for (int i = 0; i < tileCount; i++) {
      short sheetId = tileTable[i * 3];
      if (sheetId != -1 && !usedIds.contains((int) sheetId)) {
        usedIds.add(Integer.valueOf(sheetId));
      }
    }

    Animation[] animationList = level.getAnimGroups();
    for (Animation anim : animationList) {
      if (anim.getKind() != 3) {
        ModelLoader[] animGroups = anim.getFrames();
        for (ModelLoader group : animGroups) {
          ImageRef[] imageInfoArray = group.getSprites();

          for (ImageRef imageInfo : imageInfoArray) {
            short sheetId = imageInfo.getSpriteId();
            if (!usedIds.contains((int) sheetId)) {
              usedIds.add(Integer.valueOf(sheetId));
            }
          }
        }
      }
    }

    return usedIds;
  }

  // keeps cached sheets that are still used and whose remapped id is unchanged
  private void disposeUnused(SpriteSheet[] cachedSheets,
      List usedIds, HashMap remap) {
    for (int i = 0; i < cachedSheets.length; i++) {
      if (cachedSheets[i] == null)
        continue;

      // A used sheet survives only when a remap exists or its id is -1, and with a remap only if
      // slot i is not mapped to another id. Example: slot 4 remapped to 7 keeps a sheet whose id
      // is 7 but drops one whose id is 5; load then recreates the dropped slot.
      boolean disposable;
      if (!usedIds.contains(i)) {
        disposable = true;
      } else if (remap != null
          || cachedSheets[i].getId() == -1) {
        disposable = false;
        if (remap != null) {
          Short targetId = (Short) remap.get(Short.valueOf((short) i));
          if (targetId != null
              && targetId.shortValue() != cachedSheets[i].getId()) {
            disposable = true;
          }
        }
      } else {
        disposable = true;
      }

      if (disposable) {
        cachedSheets[i].dispose();
        cachedSheets[i] = null;
      }
    }
  }

  @Override
  public void attach(final GameEngine game) {
    StringBuilder builder = StringTable.appendSeparatorFive(new StringBuilder());
    String path = builder.toString();
    builder.delete(0, builder.length());
    try {
      readHeader(path);
    } catch (Exception e) {
      // On failure the sheet array stays empty and the loader is still registered.
      System.out.println(path + " load failed!");
    }
    super.register(this);
  }

  public void disposeAll() {
    for (int i = 0; i < sprites.length; i++) {
      if (sprites[i] != null) {
        sprites[i].dispose();
        sprites[i] = null;
      }
    }
  }

  public TileMap load(int level, boolean disposeAll)
      throws Exception {
    StringBuilder builder = StringTable.appendDoubleIndexed(new StringBuilder(),
        level);
    String levelPath = builder.toString();
    builder.delete(0, builder.length());

    TileMap res = new TileMap(sprites);
    res.loadMap(levelPath);

    HashMap<Short, Short> remap = res.getRemap();
    List<Integer> usedIds = collectSpriteIds(res);

    if (disposeAll) {
      disposeUnused(sprites, usedIds, remap);
    }

    int idCount = usedIds.size();
    // Only empty slots are filled, so sheets kept from earlier loads are reused; the builder is
    // cleared after each create so the next id's name starts empty.
    for (int i = 0; i < idCount; ++i) {
      int spriteId = usedIds.get(i);
      if (sprites[spriteId] != null)
        continue;

      builder = StringTable.appendIntegerBuilder1(builder, spriteId);
      sprites[spriteId] = SpriteSheet.create(
          StringTable.prefixes[5],
          builder, (short) 10000, remap);
      builder.delete(0, builder.length());
    }

    res.clearRemap();
    usedIds.clear();
    return res;
  }

  @Override
  public void dispose() {
    // Sheets are freed before the array is dropped, then the map's shared data is released.
    disposeAll();
    sprites = null;
    TileMap.disposeShared();
  }

  @Override
  public void onEvent(Event event, Object params) {
  }
}
