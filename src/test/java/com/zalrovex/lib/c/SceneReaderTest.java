/*
 * The helpers bytes, shorts, ints and strings append one-byte, big-endian two- and four-byte
 * values and writeUTF strings to one buffer, and each test then hands the whole buffer to a
 * SceneReader method through reader(). JUnit builds a new instance for each test, so every test
 * starts from an empty buffer.
 */
package com.zalrovex.lib.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrovex.lib.a.SuitMap;
import com.zalrovex.lib.a.SuitRect;
import com.zalrovex.lib.b.ScriptSet;
import com.zalrovex.lib.f.BuildCell;
import com.zalrovex.lib.f.BuildItem;
import com.zalrovex.lib.f.BuildMap;
import com.zalrovex.lib.f.MapItem;
import com.zalrovex.lib.f.SceneInfo;
import com.zalrovex.lib.g.DataReader;
import com.zalrovex.lib.scene.ObjectFilter;
import com.zalrovex.lib.scene.SceneObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Each reader, fed bytes laid out as it reads them, gives back what was written and ends at the last byte. */
@RunWith(RobolectricTestRunner.class)
public class SceneReaderTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @After
    public void dropListener() {
        // setListener is a static call, so without this the filter set in the readScene test would
        // stay active in tests that run after it.
        ObjectFilter.setListener(null);
    }

    @Test
    public void readSceneSkipsADroppedObjectAndReadsTheRest() throws IOException {
        // The name, an int flag, a short -1 that no assertion checks, then three strings.
        strings("stage_2_1");
        ints(7);
        shorts(-1);
        // The asserts take the first string as buildItemName and the third as mapName; 'printed'
        // reaches no checked field, and mapItemName stays null.
        strings("build", "printed", "map");
        // Layer count 2, then per layer a short id, a byte type, a byte flag and a label string.
        shorts(2, 1);
        bytes(2, 3);
        strings("ground");
        shorts(4);
        bytes(5, 6);
        strings("top");
        // Object count 3; the 'drop' record has three properties, and it must still be read to its
        // end even though the listener discards it.
        shorts(3);
        object("hero", 100, 1, 2);
        object("drop", 200, 9, 9, 9);
        object("monster", 300);
        // Block count 2, then per block an id, an item count and the items. The items come back
        // reversed, so block 10's 1, 2, 3 is expected as {3, 2, 1}.
        shorts(2, 10, 3, 1, 2, 3, 11, 2, 4, 5);
        // Returning null drops an object and returning it keeps it, so only hero and monster
        // remain, in the order written.
        ObjectFilter.setListener(o -> "drop".equals(o.nameA) ? null : o);

        DataReader in = reader();
        SceneInfo scene = SceneReader.readScene(in);

        assertEquals(0, in.available());
        assertEquals("stage_2_1 7 build map null", scene.name + " " + scene.flag + " " + scene.buildItemName + " "
                + scene.mapName + " " + scene.mapItemName);
        assertEquals(2, scene.layers.length);
        assertEquals("4 5 6 top", scene.layers[1].id + " " + scene.layers[1].type + " " + scene.layers[1].flag + " "
                + scene.layers[1].label);
        assertEquals(2, scene.objects.size());
        assertObject(scene.objects.get(0), "hero", 100, 1, 2);
        assertObject(scene.objects.get(1), "monster", 300);
        assertEquals(10, scene.blocks[0].id);
        assertArrayEquals(new short[] {3, 2, 1}, scene.blocks[0].items);
        assertEquals(11, scene.blocks[1].id);
        assertArrayEquals(new short[] {5, 4}, scene.blocks[1].items);
    }

    @Test
    public void readMapItemReadsItsThreeGrids() throws IOException {
        // Width 3 and height 2 as shorts, cell size 64 by 48 as bytes, an attribute count 2 with
        // attributes 7 and 8, then three grids of 3 x 2 = 6 bytes each.
        strings("map", "build");
        shorts(3, 2);
        bytes(64, 48, 2, 7, 8);
        // Each grid is row-major: its six bytes split into 2 rows of 3, so 1, 0, 1, 0, 0, 1
        // becomes {{1, 0, 1}, {0, 0, 1}}.
        bytes(1, 0, 1, 0, 0, 1);
        bytes(2, 2, 0, 0, 2, 2);
        bytes(3, 0, 0, 0, 0, 3);

        DataReader in = reader();
        MapItem map = new MapItem();
        SceneReader.readMapItem(map, in);

        assertEquals(0, in.available());
        assertEquals("map build 3x2 64x48", map.name + " " + map.buildItemName + " " + map.width + "x" + map.height
                + " " + map.cellWidth + "x" + map.cellHeight);
        assertArrayEquals(new byte[] {7, 8}, map.attributes);
        assertArrayEquals(new byte[][] {{1, 0, 1}, {0, 0, 1}}, map.grid);
        assertArrayEquals(new byte[][] {{2, 2, 0}, {0, 2, 2}}, map.grid2);
        assertArrayEquals(new byte[][] {{3, 0, 0}, {0, 0, 3}}, map.grid3);
    }

    @Test
    public void readBuildItemsKeepsEveryLayerAndLinksGroupsToTheItem() throws IOException {
        // Layer count 2, then each layer's length byte followed by its data: 2 then 1, 2, and 3
        // then 3, 4, 5.
        bytes(2, 2, 1, 2, 3, 3, 4, 5);
        bytes(2);
        strings("wall", "floor");
        shorts(2);
        cells();
        // The reader consumes this byte between the cells and the groups; no assertion checks
        // where it goes.
        bytes(-1);
        // Group count 2; each group has a part-count byte, then per part a byte kind, a short x, a
        // short y and a byte flag. In bytes(4, 1, 5), the 4 ends group 0, the 1 is group 1's part
        // count and the 5 is its kind.
        shorts(2);
        bytes(2, 1);
        shorts(10, 20);
        bytes(2, 3);
        shorts(30, 40);
        bytes(4, 1, 5);
        shorts(50, 60);
        bytes(6);

        DataReader in = reader();
        BuildItem item = new BuildItem();
        SceneReader.readBuildItems(item, in);

        assertEquals(0, in.available());
        assertEquals(2, item.layerCount);
        assertArrayEquals(new byte[] {2, 3}, item.layerLength);
        assertArrayEquals(new byte[][] {{1, 2}, {3, 4, 5}}, item.layerData);
        assertArrayEquals(new String[] {"wall", "floor"}, item.imageNames);
        assertEquals(2, item.cellCount);
        assertCells(item.cells);
        assertEquals(2, item.groups.length);
        assertSame(item, item.groups[1].owner);
        assertEquals(2, item.groups[0].parts.length);
        assertEquals("3 30 40 4", item.groups[0].parts[1].kind + " " + item.groups[0].parts[1].x + " "
                + item.groups[0].parts[1].y + " " + item.groups[0].parts[1].flag);
        assertEquals("5 50 60 6", item.groups[1].parts[0].kind + " " + item.groups[1].parts[0].x + " "
                + item.groups[1].parts[0].y + " " + item.groups[1].parts[0].flag);
    }

    @Test
    public void readBuildMapReadsTwoBytesACell() throws IOException {
        bytes(2);
        strings("wall", "floor");
        shorts(2);
        cells();
        // Entry count 2, followed by two cellData bytes per entry.
        shorts(2);
        bytes(1, 2, 3, 4);

        DataReader in = reader();
        BuildMap map = new BuildMap();
        SceneReader.readBuildMap(map, in);

        assertEquals(0, in.available());
        assertArrayEquals(new String[] {"wall", "floor"}, map.imageNames);
        assertCells(map.cells);
        assertEquals(2, map.cellCount);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, map.cellData);
    }

    @Test
    public void readSuitMapReadsEverySectionThenFinishes() throws IOException {
        // Image count 2; each name is followed by a byte count of further names ('a' has a1 and
        // a2, 'b' has none), and only 'a' and 'b' reach imageNames.
        bytes(2);
        strings("a");
        bytes(2);
        strings("a1", "a2", "b");
        bytes(0);
        // Tile count 2; each tile is a kind byte and four shorts. The byte written for 200 reads
        // as -56 if it is read signed, so the expected kind of 200 needs an unsigned read.
        shorts(2);
        bytes(200);
        shorts(1, 2, 3, 4);
        bytes(5);
        shorts(6, 7, 8, 9);
        // Frame count 2, then two data bytes and three offsets; the tile-repeat and point sections
        // also hold one offset more than their count.
        shorts(2);
        bytes(10, 11);
        shorts(12, 13, 14);
        shorts(2);
        bytes(1);
        shorts(2, 3, 4, 40);
        bytes(5);
        shorts(6, 7, 8, 80);
        // All the repeat bytes (two per entry) come before all the flag bytes, followed by three
        // index shorts.
        shorts(2);
        bytes(1, 2, 3, 4, 5, 6);
        shorts(7, 8, 9);
        shorts(2);
        bytes(1);
        shorts(2, 3, 4, 5, 6, 7, 8);
        bytes(9);
        shorts(10, 11, 12, 13, 14, 15, 16);
        // Both pointA bytes come before both pointB bytes; they are not interleaved.
        shorts(2);
        bytes(1, 2, 3, 4);
        shorts(5, 6, 7);
        // Each entry is four shorts, a byte and a short, widened to six ints, so the two entries
        // give 1 to 12.
        shorts(2, 1, 2, 3, 4);
        bytes(5);
        shorts(6, 7, 8, 9, 10);
        bytes(11);
        shorts(12);
        shorts(2, 2, 1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 14, 15, 16, 17, 18);
        shorts(2);
        bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // Entry count 2; each entry is a short id, then ints for x and y in hundredths and a
        // value. So 1250 gives 12.5, -300 gives -3 and 5 gives 0.05.
        shorts(2, 1);
        ints(1250, -300, 7);
        shorts(2);
        ints(0, 5, 8);

        DataReader in = reader();
        SuitMap map = new SuitMap();
        SceneReader.readSuitMap(in, map);

        assertEquals(0, in.available());
        assertArrayEquals(new String[] {"a", "b"}, map.imageNames);
        assertEquals("200 1 2 3 4", map.tiles[0].kind + " " + map.tiles[0].left + " " + map.tiles[0].top + " "
                + map.tiles[0].right + " " + map.tiles[0].bottom);
        assertEquals(5, map.tiles[1].kind);
        assertArrayEquals(new byte[] {10, 11}, map.frameData);
        assertArrayEquals(new short[] {12, 13, 14}, map.frameOffsets);
        assertEquals("5 6 7 8 80", rect(map.rects[1]) + " " + map.rects[1].h);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, map.tileRepeats);
        assertArrayEquals(new byte[] {5, 6}, map.tileRepeatFlags);
        assertArrayEquals(new short[] {7, 8, 9}, map.tileRepeatIndices);
        assertEquals("9 10 11 12 13 14 15 16", rect(map.animationRects[1]) + " " + map.animationRects[1].h + " "
                + map.animationRects[1].ox + " " + map.animationRects[1].oy + " " + map.animationRects[1].flag);
        assertArrayEquals(new byte[] {1, 2}, map.pointA);
        assertArrayEquals(new byte[] {3, 4}, map.pointB);
        assertArrayEquals(new short[] {5, 6, 7}, map.pointOffsets);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, map.imgs_info);
        assertArrayEquals(new short[] {1, 2, 3, 4, 5, 6, 7, 8}, map.xs);
        assertArrayEquals(new short[] {11, 12, 13, 14, 15, 16, 17, 18}, map.ys);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, map.boundingBoxData);
        assertArrayEquals(new short[] {1, 2}, map.entryIds);
        assertArrayEquals(new float[] {12.5f, 0}, map.entryX, 0);
        assertArrayEquals(new float[] {-3, 0.05f}, map.entryY, 0);
        assertArrayEquals(new int[] {7, 8}, map.entryValues);
        assertTrue(map.finished);
    }

    @Test
    public void readScriptsKeepsEachScriptsConditionsAndActionsThenTheTexts() throws IOException {
        // Script count 2; each script has one short n, then n conditions and n actions, so the
        // first script has two of each and the second one of each.
        shorts(2, 2);
        // Each condition or action is an int followed by bytes; the second byte of a condition,
        // and the first byte of an action, counts the bytes after it. In this data the int always
        // equals that count, so the test cannot tell which of the two sets the length.
        ints(1);
        bytes(1, 1, 9);
        ints(0);
        bytes(2, 0);
        ints(2);
        bytes(2, 7, 8);
        ints(0);
        bytes(0);
        shorts(1);
        ints(1);
        bytes(3, 1, 6);
        ints(1);
        bytes(1, 5);
        // Text count 2; each text is a unit count, the units, then the string. 'bye' has zero
        // units and is expected to get an empty array.
        shorts(2, 2, 4, 5);
        strings("hello");
        shorts(0);
        strings("bye");

        DataReader in = reader();
        ScriptSet scripts = new ScriptSet();
        SceneReader.readScripts(scripts, in);

        assertEquals(0, in.available());
        assertArrayEquals(new byte[][][] {{{1, 1, 9}, {2, 0}}, {{3, 1, 6}}}, scripts.conditionSets);
        assertArrayEquals(new byte[][][] {{{2, 7, 8}, {0}}, {{1, 5}}}, scripts.actionSets);
        assertEquals(2, scripts.count);
        assertArrayEquals(new String[] {"hello", "bye"}, scripts.texts);
        assertArrayEquals(new short[][] {{4, 5}, {}}, scripts.textUnits);
    }

    /**
     * Flushes, then wraps a copy of the bytes written so far; later writes never reach the
     * returned reader, so call it after the last write.
     */
    private DataReader reader() throws IOException {
        out.flush();
        return new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * writeByte keeps only the low eight bits, so -1 and 255 write the same byte.
     */
    private void bytes(int... values) throws IOException {
        for (int value : values)
            out.writeByte(value);
    }

    private void shorts(int... values) throws IOException {
        for (int value : values)
            out.writeShort(value);
    }

    private void ints(int... values) throws IOException {
        for (int value : values)
            out.writeInt(value);
    }

    private void strings(String... values) throws IOException {
        for (String value : values)
            out.writeUTF(value);
    }

    /** A scene object record; its values follow from x, the fields the reader drops are -1. */
    private void object(String name, int x, int... properties) throws IOException {
        // The four names the asserts check, then two '-' strings that are read but not checked.
        strings(name, name + "B", name + "C", name + "D", "-", "-");
        // The fourth short is valueA and the fifth is the property count. For hero, x = 100 gives
        // valueA 101, valueB 100, valueC 110, valueD 102, valueE 103 and counts 104 to 107.
        shorts(-1, -1, -1, x + 1, properties.length, x, x + 10, -1, x + 2, x + 3, x + 4, x + 5, x + 6, x + 7, -1);
        shorts(properties);
    }

    private static void assertObject(SceneObject o, String name, int x, int... properties) {
        assertEquals(name + " " + name + "B " + name + "C " + name + "D", o.nameA + " " + o.nameB + " " + o.nameC
                + " " + o.nameD);
        assertArrayEquals(new short[] {(short) (x + 1), (short) x, (short) (x + 10), (short) (x + 2), (short) (x + 3)},
                new short[] {o.valueA, o.valueB, o.valueC, o.valueD, o.valueE});
        assertArrayEquals(new short[] {(short) (x + 4), (short) (x + 5), (short) (x + 6), (short) (x + 7)}, o.counts);
        // A zero property count is expected to leave properties null, not an empty array.
        if (properties.length == 0)
            assertNull(o.properties);
        else
            assertArrayEquals(properties, toInts(o.properties));
    }

    private static int[] toInts(short[] values) {
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++)
            ints[i] = values[i];
        return ints;
    }

    /** Two clip rectangles, as readBuildItems and readBuildMap read them. */
    private void cells() throws IOException {
        // This writes no count; the caller writes the count first.
        bytes(1);
        shorts(2, 3, 4, 5);
        bytes(6);
        shorts(7, 8, 9, 10);
    }

    private static void assertCells(BuildCell[] cells) {
        assertEquals(2, cells.length);
        assertEquals("1 2 3 4 5", cells[0].type + " " + cells[0].x + " " + cells[0].y + " " + cells[0].w + " "
                + cells[0].h);
        assertEquals("6 7 8 9 10", cells[1].type + " " + cells[1].x + " " + cells[1].y + " " + cells[1].w + " "
                + cells[1].h);
    }

    private static String rect(SuitRect r) {
        return r.type + " " + r.x + " " + r.y + " " + r.w;
    }
}
