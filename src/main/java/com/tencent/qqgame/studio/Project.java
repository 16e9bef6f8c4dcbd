/*
 * Holds a project's resources in seven lists indexed by the FILE to TABLEDATA codes and loads them
 * from a binary stream. loadProject reads a header, then inputStream fills each list in order and
 * gives each record its list position as id. initFileRes walks clips, scenes, maps and action
 * lists to count uses of each image file, then batch-loads the bytes of files not yet in memory.
 * freeFileRes walks the same structures to lower those counts, so the two calls must be paired on
 * the same objects. recycle drops every file's data regardless of counts.
 */
package com.tencent.qqgame.studio;

import android.graphics.Bitmap;

import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class Project extends Base {
	private byte Core_Version = 1;
	private byte Function_Version = 0;
	
	private String description = "";
	private byte freshFrequency;

	/**
	 * One list per resource type. The position in each list equals the record's id, which
	 * initFileRes relies on to find a ResFile by its file id.
	 */
	private final Vector<Object>[] table = new Vector[7];

	public static final byte FILE = 0;
	public static final byte CLIP = 1;
	public static final byte FRAME = 2;
	public static final byte ACTION = 3;
	public static final byte SPRITE = 4;
	public static final byte SCENE = 5;
	public static final byte TABLEDATA = 6;

	/**
	 * Type codes for readArray; DataType_Define holds the matching names in the same order.
	 */
	public static final byte TYPE_STRING = 0;
	public static final byte TYPE_INT = 1;
	public static final byte TYPE_SHORT = 2;
	public static final byte TYPE_BYTE = 3;
	public static final byte TYPE_BOOLEAN = 4;
	public final static String dataType_default = "String";
	public final static String dataType_String = "String";
	public final static String dataType_int = "int";
	public final static String dataType_short = "short";
	public final static String dataType_byte = "byte";
	public final static String dataType_boolean = "boolean";

	public final static String[] DataType_Define = { dataType_String,
			dataType_int, dataType_short, dataType_byte, dataType_boolean };

	public Project() {
		for (int i = 0; i < table.length; i++) {
			table[i] = new Vector<Object>();
		}
	}

	/**
	 * Returns the first index holding value, or -1 for a null array or no match.
	 */
	public static int findIndexInArray(int value, int[] array){
		if (array==null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}	
	/**
	 * Set only while loadProject is parsing, so code run during inputStream can reach the project
	 * being built.
	 */
	private static Project loading_project;
	public static Project getLoadingProject() {
		return loading_project;
	}
	/**
	 * Recursive walk: a Clip touches its image file, a Scene recurses into each Map of its layout,
	 * a Map into each chip that is a Base, and anything else into each entry of its actionList.
	 * With dec false it counts a use and adds each unloaded file's id, as a string, to v once.
	 * With dec true, v is not read, so it may be null.
	 */
	private void handleFileRes(Base base, Vector v, boolean dec){	
		if (base instanceof Clip) {
			ImageItem ii = ((Clip)base).getImageItem();
			if (ii==null) {
				return;
			}
			ResFile rf = ii.getImageFile();
			if (rf==null) {
				return;
			}
			if (dec) {
				rf.decUsedTime();
			} else {
				rf.addUsedTime();
				if (!rf.isInited()) {
					String id = ""+rf.getFileID();
					// indexOf compares strings with equals, so a file used by several clips is
					// fetched only once.
					if (v.indexOf(id)==-1) {
						v.addElement(id);
					}
				}
			}			
		} else if (base instanceof Scene) {
			Scene scene = (Scene)base;
			Vector mapList = scene.getLayoutManager();
			for (int i = 0; i < mapList.size(); i++) {
				handleFileRes((Map)mapList.elementAt(i), v, dec);
			}
		} else if (base instanceof Map) {
			Map map = (Map)base;
			Vector chips = map.getChipList();
			for (int i = 0; i < chips.size(); i++) {
				Object obj = chips.elementAt(i);
				if (obj == null || !(obj instanceof Base)) {
					continue;
				}
				handleFileRes((Base) obj, v, dec);
			}
		}  else {
			if(base.actionList!=null){
				int length = base.actionList.length;
				for (int i = 0; i < length; i++) {
					handleFileRes(base.getBase(i), v, dec);
				}
			}
		}
	}
	private void initFileRes(Base[] base, boolean saveFileData) {
		System.out.println("initFileRes Bitmap in "+this.path);
		Vector v = new Vector();
		for (int i = 0; i < base.length; i++) {
			handleFileRes(base[i], v, false);			
		}
		int[] fileIDs = new int[v.size()];
		for (int i = 0; i < fileIDs.length; i++) {
			fileIDs[i] = Integer.parseInt((String)v.elementAt(i));
		}
		if (fileIDs == null || fileIDs.length <= 0) {
			return;
		}
		// One call fetches all files; bytes[i] belongs to fileIDs[i].
		byte[][] bytes = ResManager.getDataFromLib(fileIDs, this.path, 0);
		for (int i = 0; i < fileIDs.length; i++) {
			((ResFile)table[FILE].elementAt(fileIDs[i])).setFileData(bytes[i], saveFileData);
			UtilTools.debug("Project", "initFileRes fileID:"+fileIDs[i]);
		}
	}
	/**
	 * Reads a length int and two version bytes as a header, then the project body. On an exception
	 * the error is logged, and a project already created is still returned in whatever state
	 * reading reached. The streams are closed either way.
	 */
	public static Project loadProject(String path) {
		InputStream PacketStream = ResManager
				.getDataInputStream(path);
		DataInputStream res_dis = new DataInputStream(PacketStream);
		try {
			int len = res_dis.readInt();
			System.out.println("loading project path:"+path+" size:"+len);
			byte core_Version = res_dis.readByte();
			byte function_Version = res_dis.readByte();
			System.out.println("core_Version:"+core_Version+",function_Version:"+function_Version);
			
			loading_project = new Project();
			loading_project.path = path;
			loading_project.inputStream(res_dis, 1);
		} catch (Exception e) {
			UtilTools.error(e.getClass().getName(), "", e);
		} finally {
			try {
				PacketStream.close();
				res_dis.close();
			} catch (Exception e) {
			}
		}
		// The static is cleared so getLoadingProject stops returning this project once loading
		// ends.
		Project proj = loading_project;
		loading_project = null;
		System.out.println("loadProject:"+proj);
		return proj;
	}
	/**
	 * A positive in_Length is used as given; otherwise the count comes from an unsigned short in
	 * the stream. For TYPE_INT a count of 3 reads three ints, 12 bytes. Unknown type codes return
	 * null.
	 */
	public static Object readArray(DataInputStream dis, int in_Length, int dataType)
			throws Exception {
		if (in_Length <= 0) {
			in_Length = dis.readUnsignedShort();
		}
		if (in_Length < 0) {
			return null;
		}
		switch (dataType) {
		case TYPE_STRING:
			String[] result_String = new String[in_Length];
			for (int i = 0; i < in_Length; i++) {
				result_String[i] = dis.readUTF();
			}
			return result_String;
		case TYPE_INT:
			int[] result_Int = new int[in_Length];
			for (int i = 0; i < in_Length; i++) {
				result_Int[i] = dis.readInt();
			}
			return result_Int;
		case TYPE_SHORT:
			short[] result_short = new short[in_Length];
			for (int i = 0; i < in_Length; i++) {
				result_short[i] = dis.readShort();
			}
			return result_short;
		case TYPE_BYTE:
			// 65535 marks a length stored as a following int
			if (in_Length == 65535) {
				in_Length = dis.readInt();
			}
			// readFully throws if the stream ends before the array is full.
			byte[] result_byte = new byte[in_Length];
			dis.readFully(result_byte);
			return result_byte;
		default:
			return null;
		}
	}

	private String path;
	public void freeFileRes(Base base) {
		freeFileRes(new Base[]{base});
	}
	/**
	 * Each walk lowers use counts; a ResFile frees its bitmap when its count reaches zero.
	 */
	public void freeFileRes(Base[] base){
		System.out.println("freeFileRes Bitmap in "+this.path);
		for (int i = 0; i < base.length; i++) {
			handleFileRes(base[i], null, true);			
		}
	}
	public String getDescription() {
		return description;
	}

	public byte getFreshFrequency() {
		return freshFrequency;
	}

	/**
	 * Out-of-range indexes return null, and a valid index can still give null when the file holds
	 * neither bytes nor bitmap.
	 */
	public Bitmap getImage(int index) {
		if(index < 0 || index >= table[FILE].size()){
			return null;
		}
		return ((ResFile) table[FILE].elementAt(index)).getImage();
	}
	public Object getObject(int type, int index) {
		if(index < 0 || index >= table[type].size()){
			return null;
		}
		return table[type].elementAt(index);
	}

	public Vector<Object> getObjectList(int type) {
		return table[type];
	}

	public String getPath() {
		return path;
	}

	public int getSize(int type) {
		return table[type].size();
	}

	public void initFileRes(Base base) {
		initFileRes(new Base[]{base}, true);
	}
	/**
	 * Public loads keep the raw bytes after decoding, so a bitmap freed by freeFileRes can be
	 * decoded again later.
	 */
	public void initFileRes(Base[] base){
		initFileRes(base, true);
	}
	/**
	 * Read order: base fields, core and function version bytes, description, refresh byte, then
	 * the list count. Each list is a short record count followed by that many records of the type
	 * given by its position.
	 */
	@Override
	public void inputStream(DataInputStream dis, int version)
			throws Exception {
		super.inputStream(dis, version);
		Core_Version = dis.readByte();
		Function_Version = dis.readByte();
		System.out.println("Project Core_Version:"+Core_Version+",Function_Version:"+Function_Version);
		
		description = dis.readUTF();
		freshFrequency = dis.readByte();
		byte resNum = dis.readByte();// 当前资源列表数量
		System.out.println("freshFrequency:"+freshFrequency+",resNum:"+resNum+",description:"+this.description);
		for (int i = 0; i < resNum; i++) {
			short size = dis.readShort();
			Vector<Object> t = table[i];
			t.removeAllElements();
			if (size == 0) {
				continue;
			}
			for (int j = 0; j < size; j++) {
				Base res = null;
				switch (i) {
				case FILE:
					// A ResFile takes its position as file id, the same value that is set as id
					// below.
					res = new ResFile(j);
					break;
				case CLIP:
					res = new Clip();
					break;
				case FRAME:
					res = new Frame();
					break;
				case ACTION:
					res = new Action();
					break;
				case SPRITE:
					res = new Sprite();
					break;
				case SCENE:
					res = new Scene();
					break;
				case TABLEDATA:
					res = new DataTable();
					break;
				}
				if (res != null) {
					res.id = j;
					res.inputStream(dis, version);
					t.addElement(res);
					
				}
			}
		}
	}
	/**
	 * Releases data and bitmaps of all files at once, ignoring use counts.
	 */
	public void recycle() {
		//回收资源
		Vector<Object> vector = this.table[FILE];
		System.out.println("recycle PakProject : "+path);
		for (int i = 0; i < vector.size(); i++) {
			Object obj = vector.get(i);
			if (obj == null) {
				continue;
			}
			((ResFile)obj).recycle();
		}
	}

	/**
	 * Finds res by equals and appends it when absent, so the result is always a valid index into
	 * that list.
	 */
	public int searchID(int type, Object res) {
		int id = table[type].indexOf(res);
		if (id == -1) {
			table[type].addElement(res);
			id = table[type].size() - 1;
		}
		return id;
	}
}
