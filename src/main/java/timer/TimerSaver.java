/*
 * Stores all timers in a storage file as a count followed by each timer's fields, and restores
 * them on load through the manager's addTimer.
 */
package timer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Map;
import storage.StorageFile;

public class TimerSaver extends StorageFile {

    @Override
    public void save(DataOutputStream dos) throws Exception {
        Map<Integer, Timer> timers = TimerManager.getInstance().getTimers();
        // With no map, nothing is written, not even a count.
        if (timers != null) {
            dos.writeInt(timers.size());
            Iterator<Map.Entry<Integer, Timer>> it = timers.entrySet().iterator();
            while (it.hasNext())
                it.next().getValue().save(dos);
        }
    }

    @Override
    public void load(DataInputStream dis) throws Exception {
        int count = dis.readInt();
        TimerManager manager = TimerManager.getInstance();
        for (int i = 0; i < count; i++) {
            int id = dis.readInt();
            int value = dis.readInt();
            boolean repeat = dis.readBoolean();
            int secs = dis.readInt();
            long startTime = dis.readLong();
            String name = dis.readUTF();
            // Start times are restored as saved, so wall-clock time that passed while the program
            // was not running counts against the duration, and a stopped timer stays stopped.
            manager.addTimer(id, secs, repeat, value, startTime, name);
        }
    }

    @Override
    public void clear() {
        // Clearing drops the in-memory timers as well as the stored data.
        TimerManager.getInstance().clearTimers();
        super.clear();
    }

    @Override
    protected String fileName() {
        return ".ohk7tT9nmCCrsk";
    }
}
