/*
 * Holds four static string tables, loaded at init from a binary file whose name is taken from
 * AppConfig.token, and builds resource paths by chaining table entries into a StringBuilder. It
 * also loads whole files as bytes, preferring the app data directory over bundled assets. init
 * must run before any other member, because the loaders need the stored Application and
 * AssetManager and the path helpers need the tables. release nulls the tables, and a later init
 * recreates and refills them.
 */
package game.engine;

import android.content.res.AssetManager;
import android.os.Environment;

import com.engine.platform.host.Application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import util.AppConfig;
import util.Streams;

public final class StringTable {
    /**
     * loadTables fixes the sizes at 16 prefixes, 16 base names, 16 suffixes and 17 separators;
     * each entry stays null until it is loaded.
     */
    public static String[] prefixes = new String[16];
    public static String[] baseNames = new String[16];
    public static String[] suffixes = new String[16];
    public static String[] separators = new String[17];
    private static HashMap<byte[], String> cache;
    private static Application app;
    private static AssetManager assets;
    /**
     * Cached result of getStorageDir; release clears it so it is rebuilt after the next init.
     */
    private static String basePath;

    /**
     * Stores the Application and its AssetManager, which every loader below relies on, and then
     * fills the tables.
     */
    public static void init(Application application) {
        app = application;
        assets = application.getResources().getAssets();
        cache = new HashMap<byte[], String>();
        // release sets the tables to null, so an init after release allocates fresh arrays before
        // reading into them.
        if (prefixes == null) {
            prefixes = new String[16];
            baseNames = new String[16];
            suffixes = new String[16];
            separators = new String[17];
        }
        loadTables();
    }

    /**
     * Afterwards the tables are null and every append helper except appendBaseName throws until
     * init recreates and reloads them.
     */
    public static void release() {
        basePath = null;
        cache.clear();
        cache = null;
        separators = null;
        suffixes = null;
        prefixes = null;
        baseNames = null;
    }

    /**
     * Built once from the external storage root, a fixed folder and the package name, and always
     * ends in a slash.
     */
    public static String getStorageDir() {
        if(basePath == null){
            String mtc =  Environment.getExternalStorageDirectory().toString();
            basePath = mtc + "/acmegames/dat/" + app.getPackageName() + "/";
        }
        return basePath;
    }

    /**
     * Root that getDataFile and GameFont resolve data-directory files against; loadBytes looks
     * here before it tries the assets.
     */
    public static String getDataRoot() {
        return app.getDataPath();
    }

    /**
     * File layout: 16 UTF prefixes, then 16 base-name and suffix pairs read alternately, then 17
     * separators, all in DataInputStream UTF format.
     */
    private static void loadTables() {
        String str = AppConfig.token;
        if (str != null) {
            // The table file name is characters 8 to 23 of the token; a token shorter than 24
            // characters throws here, outside the try.
            str = str.substring(8, 24);
            try {
                // The prefix is empty because prefixes[0] is not loaded yet; readBytesFrom checks
                // the data directory first and then the asset with that bare name.
                final InputStream stream = openBytesStream("", str);
                if(stream != null) {
                    DataInputStream dis = new DataInputStream(stream);
                    for(int i=0; i<16; i++)
                        prefixes[i] = dis.readUTF();
                    for(int i=0; i<16; i++) {
                        baseNames[i] = dis.readUTF();
                        suffixes[i] = dis.readUTF();
                    }
                    for(int i=0; i<17; i++)
                        separators[i] = dis.readUTF();
                    dis.close();
                }
            }
            catch (Exception ex) {
                // A read failure part-way keeps the entries already read, and the rest stay as
                // they were.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Lookup order: the file in the data directory, then the asset named prefixes[0] plus path;
     * returns null when neither can be opened.
     */
    public static byte[] loadBytes(String path) {
        InputStream stream = null;
        try {
            // I. если файл есть в каталоге данных
            File file = getDataFile(path);
            if(file.exists())
                stream = new FileInputStream(file);
            else { // II. если это assets-ресурс
                try {
                    stream = assets.open(prefixes[0] + path);
                } catch (IOException e) {
                    e.printStackTrace();
                    stream = null;
                }
            }
        } catch (Exception e) {
            // Any other failure while checking the data directory also falls back to the asset.
            try {
                stream = assets.open(prefixes[0] + path);
            } catch (IOException e2) {
                e2.printStackTrace();
                stream = null;
            }
        }
        if (stream != null)
            return Streams.getInstance().readBytes(stream);
        return null;
    }

    /**
     * Same lookup order as loadBytes, but the caller supplies the asset prefix, and any failure in
     * either step gives null.
     */
    public static byte[] readBytesFrom(String prefix, String path) {
        InputStream stream = null;
        try {
            File file = getDataFile(path);
            if(file.exists())
                stream = new FileInputStream(file);
            else
                stream = assets.open(prefix + path);
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null)
            return Streams.getInstance().readBytes(stream);
        return null;
    }

    public static void ignoreTimestamp(long ts) {
    }

    /**
     * Cuts at the last dot: a.b.png gives a.b, .png gives an empty string, and a name without a
     * dot is returned as is, as are an empty string and null.
     */
    public static String stripExtension(String ext) {
        String result = ext;
        if (ext != null && ext.length() > 0) {
            int index = ext.lastIndexOf('.');
            if (index > -1 && index < ext.length())
                result = ext.substring(0, index);
        }
        return result;
    }

    /**
     * Resolves against the application storage path, not the data root that getDataFile uses.
     */
    public static File getFile(String path) {
        return new File(app.getStoragePath(), path);
    }

    /**
     * Does nothing when the file is absent; the result of delete is not checked.
     */
    public static void deleteFile(String path) {
        File file = getFile(path);
        if(file.exists()) { file.delete(); }
    }

    public static File getDataFile(String fileName) {
        return new File(getDataRoot(), fileName);
    }

    /**
     * The whole file is read into memory first, so the returned stream holds no file handle, and
     * it is null exactly when loadBytes returns null.
     */
    public static InputStream openStream(String path) {
        byte[] bytes = loadBytes(path);
        if (bytes != null) return new ByteArrayInputStream(bytes);
        return null;
    }

    public static InputStream openBytesStream(String prefix, String value) {
        byte[] bytes = readBytesFrom(prefix, value);
        if (bytes != null) return new ByteArrayInputStream(bytes);
        return null;
    }

    public static AssetManager getAssets2() { return assets; }

    private static StringBuilder appendBaseName(StringBuilder builder, byte baseNameIndex) {
        if(baseNames != null) {
            String s = baseNames[baseNameIndex];
            if (s != null)
                builder.append(s);
        }
        return builder;
    }

    /**
     * Like appendPrefix, it skips a null entry; an index outside 0 to 15 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static StringBuilder appendSuffix(StringBuilder builder, byte suffixIndex) {
        String s = suffixes[suffixIndex];
        if (s != null) builder.append(s);
        return builder;
    }

    /**
     * Separator helpers append one or two prefixes and then separators[n]; unlike the table
     * entries, a null separator is appended as the text null.
     */
    public static StringBuilder appendSeparatorSixteen(StringBuilder builder) {
        return appendPrefix(builder, (byte) 1).append(separators[16]);
    }

    public static StringBuilder appendSeparatorEight(StringBuilder builder) {
        // Prefixes nest from the inside out: prefixes[6], then prefixes[11], then separators[8].
        return appendPrefix(appendPrefix(builder, (byte) 6), (byte) 11).append(separators[8]);
    }

    /**
     * Slot helpers wrap a value between the base name and the suffix of the same index, here
     * baseNames[10], the value in decimal such as 42, then suffixes[10].
     */
    public static StringBuilder appendShortSlot10(StringBuilder builder, short value) {
        return appendSuffix(appendBaseName(builder, (byte) 10).append(value), (byte) 10);
    }

    public static StringBuilder appendShortSlot11(StringBuilder builder, short value) {
        return appendSuffix(appendBaseName(builder, (byte) 11).append(value), (byte) 11);
    }

    /**
     * The value's extension is dropped first, so for icon.png only icon sits between baseNames[10]
     * and suffixes[10].
     */
    public static StringBuilder appendStrippedSlot10(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 10).append(stripExtension(value)), (byte) 10);
    }

    public static StringBuilder appendStrippedSlot11(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 11).append(stripExtension(value)), (byte) 11);
    }

    public static StringBuilder appendSeparatorEleven(StringBuilder builder) {
        return appendPrefix(builder, (byte) 7).append(separators[11]);
    }

    public static StringBuilder appendSeparatorFive(StringBuilder builder) {
        return appendPrefix(builder, (byte) 5).append(separators[5]);
    }

    public static StringBuilder appendSeparatorFour(StringBuilder builder) {
        return appendPrefix(builder, (byte) 4).append(separators[4]);
    }

    /**
     * Uses prefix 4 like appendSeparatorFour, so the two differ only in the separator entry.
     */
    public static StringBuilder appendSeparatorThree(StringBuilder builder) {
        return appendPrefix(builder, (byte) 4).append(separators[3]);
    }

    /**
     * The only separator helper that adds no prefix.
     */
    public static StringBuilder appendSeparatorTwo(StringBuilder builder) {
        builder.append(separators[2]);
        return builder;
    }

    public static StringBuilder appendSeparatorSix(StringBuilder builder) {
        return appendPrefix(builder, (byte) 6).append(separators[6]);
    }

    public static StringBuilder appendSeparatorThirteen(StringBuilder builder) {
        return appendPrefix(builder, (byte) 7).append(separators[13]);
    }

    public static StringBuilder appendSeparatorSeven(StringBuilder builder) {
        return appendPrefix(appendPrefix(builder, (byte) 6), (byte) 10).append(separators[7]);
    }

    public static StringBuilder appendSeparatorNine(StringBuilder builder) {
        return appendPrefix(appendPrefix(builder, (byte) 6), (byte) 12).append(separators[9]);
    }

    public static StringBuilder appendSeparatorTen(StringBuilder builder) {
        return appendPrefix(appendPrefix(builder, (byte) 6), (byte) 13).append(separators[10]);
    }

    public static StringBuilder appendSeparatorFifteen(StringBuilder builder) {
        return appendPrefix(builder, (byte) 1).append(separators[15]);
    }

    public static StringBuilder appendSeparatorTwelve(StringBuilder builder) {
        return appendPrefix(builder, (byte) 7).append(separators[12]);
    }

    /**
     * Output order: prefixes[6], prefixes[14], baseNames[8], the value, suffixes[8].
     */
    public static StringBuilder appendIntPair8(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(appendPrefix(appendPrefix(builder, (byte) 6),
                (byte) 14), (byte) 8).append(value), (byte) 8);
    }

    /**
     * Mixes indexes: prefix slot 5 with base name and suffix slot 3.
     */
    public static StringBuilder appendDoubleIndexed(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(appendPrefix(builder, (byte) 5),
                (byte) 3).append(value), (byte) 3);
    }

    public static StringBuilder appendStringPair9(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(appendPrefix(builder, (byte) 7),
                (byte) 9).append(value), (byte) 9);
    }

    /**
     * prefixes[8], followed by the slot-2 pattern baseNames[2], the value, suffixes[2].
     */
    public static StringBuilder appendStringSlot8(StringBuilder builder, String value) {
        return appendStringSlot2(appendPrefix(builder, (byte) 8), value);
    }

    /**
     * Table slot 12; the value is appended unchanged, with no extension stripped.
     */
    public static StringBuilder appendVertexName(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 12).append(value), (byte) 12);
    }

    public static StringBuilder appendFragmentName(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 13).append(value), (byte) 13);
    }

    public static StringBuilder appendStringSlot14(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 14).append(value), (byte) 14);
    }

    public static StringBuilder appendStringSlot15(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 15).append(value), (byte) 15);
    }

    public static StringBuilder appendStringSlot2(StringBuilder builder, String value) {
        return appendSuffix(appendBaseName(builder, (byte) 2).append(value), (byte) 2);
    }

    /**
     * prefixes[6], then baseNames[5], the value and suffixes[5].
     */
    public static StringBuilder appendIntSlot5(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(appendPrefix(
                builder, (byte) 6), (byte) 5).append(value), (byte) 5);
    }

    /**
     * Two prefixes, 6 then 9, before the slot-6 pattern.
     */
    public static StringBuilder appendShortSlot6(StringBuilder builder, short value) {
        return appendSuffix(appendBaseName(appendPrefix(appendPrefix(
                builder, (byte) 6), (byte) 9), (byte) 6).append(value), (byte) 6);
    }

    public static StringBuilder appendIntSlot4(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(appendPrefix(builder, (byte) 6), (byte) 4).append(value), (byte) 4);
    }

    public static StringBuilder appendIntegerBuilder1(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(builder, (byte) 1).append(value), (byte) 1);
    }

    public static StringBuilder appendIntegerBuilder0(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(builder, (byte) 0).append(value), (byte) 0);
    }

    public static StringBuilder appendIndexedInt(StringBuilder builder, int value) {
        return appendSuffix(appendBaseName(builder, (byte) 7).append(value), (byte) 7);
    }

    /**
     * Returns name unchanged; base does not affect the result.
     */
    public static String resolveName(String base, String name) {
        return name;
    }

    /**
     * Public because callers such as GameFont build paths from a single prefix; a null entry is
     * skipped.
     */
    public static StringBuilder appendPrefix(StringBuilder builder, byte prefixIndex) {
        String s = prefixes[prefixIndex];
        if (s != null)
            builder.append(s);
        return builder;
    }
}
