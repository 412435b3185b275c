/*
 * Reads binary scene, script, build-item, map-item, build-map and suit-map data from a DataReader
 * into model objects, field by field in a fixed order. The stream layout must match these reads
 * exactly, because one read too many or too few shifts every later field. Script loading shares
 * the static conditions and actions fields: readSubScripts fills them, then readScripts copies the
 * references out and clears them, so two script loads running at once would overwrite each other's
 * data. Read errors surface as IOException from the DataReader.
 */
package com.zalrovex.lib.c;

import android.util.Log;

import com.zalrovex.lib.a.SuitMap;
import com.zalrovex.lib.a.SuitRect;
import com.zalrovex.lib.a.SuitTile;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.b.ScriptSet;
import com.zalrovex.lib.f.BuildCell;
import com.zalrovex.lib.f.BuildGroup;
import com.zalrovex.lib.f.BuildItem;
import com.zalrovex.lib.f.BuildMap;
import com.zalrovex.lib.f.BuildPart;
import com.zalrovex.lib.f.MapItem;
import com.zalrovex.lib.scene.ObjectFilter;
import com.zalrovex.lib.f.SceneBlock;
import com.zalrovex.lib.f.SceneInfo;
import com.zalrovex.lib.f.SceneLayer;
import com.zalrovex.lib.scene.SceneObject;
import com.zalrovex.lib.g.DataReader;
import com.zalrovex.lib.g.DebugConfig;

import java.io.IOException;
import java.util.ArrayList;

public final class SceneReader {
	/**
	 * Holds the sub-script arrays of the script being read. readSubScripts sets them and
	 * readScripts takes them, so they are non-null only between those two steps.
	 */
	static byte[][] conditions;
	static byte[][] actions;

	/**
	 * Reads in this order: header strings and flag, then layers, then objects, then blocks. Each
	 * section starts with its own short count.
	 */
	public static SceneInfo readScene(DataReader in) throws IOException {
		
		SceneInfo scene = new SceneInfo();

		scene.name = in.readString();
		Log.e("tag", " scene.name   ==   " + scene.name);
		scene.flag = in.readInt();
		Log.e("tag", " scene.flag   ==   " + scene.flag);
		// This short sits between flag and buildItemName in the stream and is not stored.
		in.readShort();

		scene.buildItemName = in.readString();
		Log.e("tag", " scene.buildItemName   ==   " + scene.buildItemName);
		// This string is read and printed but not stored, so mapItemName is not set by this method
		// and the next print shows its default.
		System.out.println(in.readString());
		scene.mapName = in.readString();
		Log.e("tag", " scene.mapName   ==   " + scene.mapName);
		System.out.println("   mapItemName : " + scene.mapItemName
				+ "   buildItemName : " + scene.buildItemName + "   mapName : "
				+ scene.mapName);

		short count = in.readShort();

		scene.layers = new SceneLayer[count];
		for (int i = 0; i < count; i++) {
			scene.layers[i] = new SceneLayer();
			scene.layers[i].id = in.readShort();
			scene.layers[i].type = in.readByte();
			scene.layers[i].flag = in.readByte();
			scene.layers[i].label = in.readString();
		}

		count = in.readShort();
		// The capacity is only a hint, because the filter can drop objects and leave the list
		// shorter than count.
		scene.objects = new ArrayList<SceneObject>(count);
		for (int i = 0; i < count; i++) {
			SceneObject o = new SceneObject();
			readObjectData(in, o);
			// The filter may return the same object, a different one, or null, and null means the
			// object is dropped.
			o = ObjectFilter.instance.accept(o);
			if (o != null)
				scene.objects.add(o);
		}

		count = in.readShort();
		scene.blocks = new SceneBlock[count];
		for (int i = 0; i < count; i++) {
			SceneBlock _block = scene.blocks[i] = new SceneBlock();
			_block.id = in.readShort();

			_block.count = in.readShort();
			_block.items = new short[_block.count];
			// Items are filled from the end, so the first short in the stream lands in the last
			// slot; for count 3 and stream a, b, c, items becomes [c, b, a].
			for (short j = _block.count; j > 0; j--) {
				_block.items[j - 1] = in.readShort();
			}
		}
		return scene;
	}

	public static void readScripts(ScriptSet out, DataReader in)
			throws IOException {
		short count = in.readShort();

		// Holds one condition array and one action array per script, indexed the same way.
		byte[][][] conditionSets = new byte[count][][];
		byte[][][] actionSets = new byte[count][][];

		if (DebugConfig.enabled) {
			System.out.println("DEBUG >>\u3000\nread script AScript count is "
					+ count);
		}

		for (int i = 0; i < count; i++) {
			readSubScripts(in);
			conditionSets[i] = conditions;
			actionSets[i] = actions;
			// Clearing the fields after copying leaves the static fields holding no reference once
			// the loop ends.
			conditions = null;
			actions = null;
		}

		out.conditionSets = conditionSets;
		out.actionSets = actionSets;

		// The text table follows the last script directly in the stream.
		readScriptTexts(out, in);
	}

	public static void readBuildItems(BuildItem ret, DataReader in)
			throws IOException {

		// layer data
		ret.layerCount = in.readByte();
		// Each layer has its own byte length followed by that many bytes, so layers can differ in
		// size.
		ret.layerLength = new byte[ret.layerCount];
		ret.layerData = new byte[ret.layerCount][];
		for (int i = 0; i < ret.layerCount; i++) {
			ret.layerLength[i] = in.readByte();
			ret.layerData[i] = new byte[ret.layerLength[i]];
			for (int j = 0; j < ret.layerLength[i]; j++) {
				ret.layerData[i][j] = in.readByte();
			}
		}

		// images
		int count = in.readByte();
		ret.imageNames = new String[count];
		for (short i = 0; i < count; i++) {
			ret.imageNames[i] = in.readString();
			System.out.println("build item image names " + ret.imageNames[i]);
		}

		// clip rects
		count = in.readShort();
		// cellCount is kept equal to cells.length.
		ret.cellCount = count;
		ret.cells = new BuildCell[count];
		for (short i = 0; i < count; i++) {
			ret.cells[i] = new BuildCell();
			ret.cells[i].type = in.readByte();
			ret.cells[i].x = in.readShort();
			ret.cells[i].y = in.readShort();
			ret.cells[i].w = in.readShort();
			ret.cells[i].h = in.readShort();
		}
		// This byte between the cells and the groups is skipped.
		in.readByte();
		// build groups
		count = in.readShort();
		ret.groups = new BuildGroup[count];
		for (short i = 0; i < count; i++) {
			ret.groups[i] = new BuildGroup();
			// Each group keeps a reference back to the BuildItem that holds it.
			ret.groups[i].owner = ret;

			// The part count is a single byte even though it is held in a short.
			short size = in.readByte();

			ret.groups[i].parts = new BuildPart[size];
			
			for (short j = 0; j < size; j++) {
				BuildPart part = new BuildPart();
				part.kind = in.readByte();
				part.x = in.readShort();
				part.y = in.readShort();
				part.flag = in.readByte();
				ret.groups[i].parts[j] = part;
			}
		}

	}

	/**
	 * Reads the header, then the attribute bytes, then three grids of the same width and height,
	 * each stored row by row.
	 */
	public static final void readMapItem(MapItem ret, DataReader in)
			throws IOException {
		ret.name = in.readString();

		ret.buildItemName = in.readString();

		ret.width = in.readShort();

		ret.height = in.readShort();

		ret.cellWidth = in.readByte();
		
		ret.cellHeight = in.readByte();
		System.out.println("mapItemName " + ret.name + " biname " + ret.buildItemName + " width " + ret.width + " height "
				+ ret.height + " cw " + ret.cellWidth + " ch " + ret.cellHeight);
		
		int count = in.readByte();
		ret.attributes = new byte[count];
		for (short i = 0; i < count; i++) {
			ret.attributes[i] = in.readByte();
		}
		
		// Grids are indexed [row][column]; width 4 and height 2 take 8 bytes per grid and 24 bytes
		// across all three.
		ret.grid = new byte[ret.height][];
		for (short i = 0; i < ret.height; i++) {
			ret.grid[i] = new byte[ret.width];
			for (short j = 0; j < ret.width; j++) {
				ret.grid[i][j] = in.readByte();
			}
		}
		ret.grid2 = new byte[ret.height][];
		for (short i = 0; i < ret.height; i++) {
			ret.grid2[i] = new byte[ret.width];
			for (short j = 0; j < ret.width; j++) {
				ret.grid2[i][j] = in.readByte();
				System.out.println(ret.grid2[i][j]);
			}
		}
		ret.grid3 = new byte[ret.height][];
		for (short i = 0; i < ret.height; i++) {
			ret.grid3[i] = new byte[ret.width];
			for (short j = 0; j < ret.width; j++) {
				ret.grid3[i][j] = in.readByte();
				System.out.println(ret.grid3[i][j]);
			}
		}
	}

	/**
	 * Reads image names, then cell rectangles, then a block of cell data with two bytes per cell.
	 */
	public static void readBuildMap(BuildMap ret, DataReader in) throws IOException {

		int count = in.readByte();
		ret.imageNames = new String[count];
		for (int i = 0; i < count; i++) {
			ret.imageNames[i] = in.readString();
			System.out.println(ret.imageNames[i]);
		}

		count = in.readShort();
		ret.cells = new BuildCell[count];
		for (short i = 0; i < count; i++) {
			ret.cells[i] = new BuildCell();
			ret.cells[i].type = in.readByte();
			ret.cells[i].x = in.readShort();
			ret.cells[i].y = in.readShort();
			ret.cells[i].w = in.readShort();
			ret.cells[i].h = in.readShort();
		}

		ret.cellCount = in.readShort();
		// two bytes per cell
		count = ret.cellCount << 1;
		ret.cellData = new byte[count];
		for (int i = 0; i < count; i += 2) {
			ret.cellData[i] = in.readByte();
			ret.cellData[i + 1] = in.readByte();
		}
	}

	public static final void readSuitMap(DataReader in, SuitMap data) throws IOException {
		// getTileSetImageCount
		short count = (short) (in.readByte() & 0xFF);
		data.imageNames = new String[count];

		for (short i = 0; i < count; i++) {
			data.imageNames[i] = in.readString();
			// The byte gives the number of extra names, and the loop starts at 1, so a byte of 2
			// makes subCount 3 and reads two extra strings, which are printed but not kept.
			short subCount = (short) ((in.readByte() & 0xFF) + 1);
			for (short j = 1; j < subCount; j++) {
				System.out.println("suit map image " + in.readString());
			}
		}

		data.tiles = new SuitTile[in.readShort()];
		for (short i = 0; i < data.tiles.length; i++) {
			data.tiles[i] = new SuitTile();
			data.tiles[i].kind = in.readByte() & 0xFF;
			data.tiles[i].left = in.readShort();
			data.tiles[i].top = in.readShort();
			data.tiles[i].right = in.readShort();
			data.tiles[i].bottom = in.readShort();
		}

		data.frameCount = in.readShort();
		if (data.frameCount > 0) {
			// frameData stays unset when frameCount is 0 or less, but frameCount + 1 offsets are
			// still read, so the stream holds at least one offset.
			data.frameData = new byte[data.frameCount];
			in.readFully(data.frameData);
		}

		data.frameOffsets = new short[data.frameCount + 1];
		for (short i = 0; i < data.frameOffsets.length; i++) {
			data.frameOffsets[i] = in.readShort();
		}

		data.rectCount = in.readShort();
		// rects stays unset when rectCount is 0 or less, and no rect bytes are read.
		if (data.rectCount > 0) {
			data.rects = new SuitRect[data.rectCount];
			for (short i = 0; i < data.rects.length; i++) {
				data.rects[i] = new SuitRect();
				data.rects[i].type = in.readByte();
				data.rects[i].x = in.readShort();
				data.rects[i].y = in.readShort();
				data.rects[i].w = in.readShort();
				data.rects[i].h = in.readShort();
			}
		}

		data.tileRepeatCount = in.readShort();

		// For each repeat the stream holds two bytes, then one flag byte, then count + 1 index
		// shorts; a count of 3 reads 6 bytes, 3 flags and 4 shorts.
		data.tileRepeats = new byte[data.tileRepeatCount << 1];
		in.readFully(data.tileRepeats);

		data.tileRepeatFlags = new byte[data.tileRepeatCount];
		in.readFully(data.tileRepeatFlags);

		data.tileRepeatIndices = new short[data.tileRepeatCount + 1];

		for (short i = 0; i < data.tileRepeatIndices.length; i++) {
			data.tileRepeatIndices[i] = in.readShort();
		}

		data.animationRectCount = in.readShort();

		// Animation rects carry three more shorts (ox, oy, flag) after the plain rect fields.
		data.animationRects = new SuitRect[data.animationRectCount];
		for (short i = 0; i < data.animationRectCount; i++) {
			data.animationRects[i] = new SuitRect();
			data.animationRects[i].type = in.readByte();
			data.animationRects[i].x = in.readShort();
			data.animationRects[i].y = in.readShort();
			data.animationRects[i].w = in.readShort();
			data.animationRects[i].h = in.readShort();
			data.animationRects[i].ox = in.readShort();
			data.animationRects[i].oy = in.readShort();
			data.animationRects[i].flag = in.readShort();
		}

		// points
		data.pointCount = in.readShort();
		// pointA and pointB each take pointCount bytes, followed by pointCount + 1 offsets.
		data.pointA = new byte[data.pointCount];
		in.readFully(data.pointA);

		data.pointB = new byte[data.pointCount];
		in.readFully(data.pointB);

		data.pointOffsets = new short[data.pointCount + 1];
		for (short i = 0; i < data.pointOffsets.length; i++) {
			data.pointOffsets[i] = in.readShort();
		}
		// imgs info, six values per entry
		data.imageInfoCount = in.readShort();

		data.imgs_info = new int[data.imageInfoCount * 6];
		// Each entry is four shorts, one byte and one short, stored as ints; entry k fills indices
		// 6k to 6k+5.
		for (short i = 0; i < data.imgs_info.length; i += 6) {
			data.imgs_info[i + 0] = in.readShort();
			data.imgs_info[i + 1] = in.readShort();
			data.imgs_info[i + 2] = in.readShort();
			data.imgs_info[i + 3] = in.readShort();
			data.imgs_info[i + 4] = in.readByte();
			data.imgs_info[i + 5] = in.readShort();
		}
		// x y

		data.xCount = in.readShort();
		data.yCount = in.readShort();
		// Each x and each y has four shorts, and all xs come before any ys; xCount 2 reads 8
		// shorts.
		data.xs = new short[data.xCount << 2];
		data.ys = new short[data.yCount << 2];
		for (short i = 0; i < data.xs.length; i++) {
			data.xs[i] = in.readShort();
		}
		for (short i = 0; i < data.ys.length; i++) {
			data.ys[i] = in.readShort();
		}
		// bounding box, five bytes per entry
		data.boundingBoxCount = in.readShort();
		data.boundingBoxData = new byte[data.boundingBoxCount * 5];
		in.readFully(data.boundingBoxData);

		data.entryCount = in.readShort();
		data.entryIds = new short[data.entryCount];
		data.entryX = new float[data.entryCount];
		data.entryY = new float[data.entryCount];
		data.entryValues = new int[data.entryCount];
		for (short i = 0; i < data.entryCount; i++) {
			data.entryIds[i] = in.readShort();
			// Coordinates are stored as hundredths, so an int of 1250 becomes 12.5.
			data.entryX[i] = in.readInt() / 100.0F;
			data.entryY[i] = in.readInt() / 100.0F;
			data.entryValues[i] = in.readInt();
		}
		// finish runs only after every array above is filled.
		data.finish();
	}

	/**
	 * Keeps four names and skips two strings and three shorts. The property count is read early,
	 * but the properties come last, after the values and counts.
	 */
	private static void readObjectData(DataReader dr, ObjectData obj) throws IOException {
		obj.nameA = dr.readString();
		obj.nameB = dr.readString();
		obj.nameC = dr.readString();
		obj.nameD= dr.readString();
		dr.readString();
		dr.readString();
		dr.readShort();
		dr.readShort();
		dr.readShort();
		obj.valueA = dr.readShort();

		short size = dr.readShort();

		// With size 0 or less, properties is not allocated and the loop at the end reads nothing.
		if (size > 0) {
			obj.properties = new short[size];
		}

		obj.valueB = dr.readShort();
		obj.valueC = dr.readShort();
		dr.readShort();
		obj.valueD = dr.readShort();
		obj.valueE = dr.readShort();

		// Exactly four counts are read whatever the data holds.
		obj.counts = new short[4];

		for (byte i = 0; i < obj.counts.length; i++) {
			obj.counts[i] = dr.readShort();
		}

		// This short between the counts and the properties is skipped.
		dr.readShort();

		for (short i = 0; i < size; i++) {
			obj.properties[i] = dr.readShort();
		}
	}

	/**
	 * Each text entry is a short unit count, that many shorts, then the string. out.count is set
	 * only after every entry is read.
	 */
	private static void readScriptTexts(ScriptSet out, DataReader in)
			throws IOException {
		short count = in.readShort();

		out.texts = new String[count];
		out.textUnits = new short[count][];

		for (int i = 0; i < count; i++) {
			short n = in.readShort();
			out.textUnits[i] = new short[n];
			for (int j = 0; j < n; j++) {
				out.textUnits[i][j] = in.readShort();
			}
			String text = in.readString();
			out.texts[i] = text;
			if (DebugConfig.enabled) {
				System.out.println("DEBUG >>\u3000read text " + i + ": " + text);
			}
		}

		out.count = count;
	}

	/**
	 * All conditions of a script come before all of its actions; with two sub-scripts the order is
	 * cond0, cond1, act0, act1.
	 */
	private static void readSubScripts(DataReader in) throws IOException {
		short subScriptCount = in.readShort();
		conditions = new byte[subScriptCount][];
		actions = new byte[subScriptCount][];

		if (DebugConfig.enabled)
			System.out.println("DEBUG >>\u3000\ta script: sub script count is "
					+ subScriptCount);

		for (int i = 0; i < subScriptCount; i++) {
			conditions[i] = readCondition(in);
		}
		for (int i = 0; i < subScriptCount; i++) {
			actions[i] = readAction(in);
		}
	}

	private static byte[] readAction(DataReader in) throws IOException {
		int size = in.readInt();
		// The int prefix counts only the unit bytes, and one more slot holds the leading count
		// byte; a size of 4 gives a 5-byte buffer.
		byte[] action = new byte[size + 1];

		in.read(action);

		if (DebugConfig.enabled) {
			byte count = action[0];
			System.out.println("DEBUG >>\u3000\t\tConduct:  count: " + count);
			System.out.println("DEBUG >>\u3000\t\t\tunits: ");

			String s = "";
			for (int i = 1; i < size + 1; i++) {
				// The byte is widened to int, so a negative byte prints as eight hex digits, for
				// example -1 as ffffffff.
				s += Integer.toHexString(action[i]);
				s += " ";
			}
			System.out.println("\t\t\t\t" + s);
		}
		return action;
	}

	private static byte[] readCondition(DataReader in) throws IOException {
		int size = in.readInt();
		// Two header bytes, type and count, come before the size unit bytes, so the buffer is size
		// + 2 long.
		byte[] condition = new byte[size + 2];

		in.read(condition);

		if (DebugConfig.enabled) {
			byte type = condition[0];
			byte count = condition[1];
			System.out.println("\t\tConditon:  scriptType: " + type
					+ " count: " + count);
			System.out.println("\t\t\tunits: ");

			String s = "";
			for (int i = 2; i < size + 2; i++) {
				s += Integer.toHexString(condition[i]);
				s += " ";
			}
			System.out.println("\t\t\t\t" + s);
		}
		return condition;
	}
}
