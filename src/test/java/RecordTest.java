/*
 * For each mode, ending a run through Phone.scoreBoard shows the score as the record and stores it
 * as a short in record mode + 1. A new GameLoop for that mode then reads it back as its best
 * score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

import org.junit.Test;

/** Runs alone in its JVM: ScoreStore keeps its state in statics, one launch each. */
public class RecordTest {
    @Test
    public void aNewRecordIsStoredAndLoadedByTheNextGame() throws Exception {
        HeroUpAndDown midlet = Phone.start();
        StageCanvas[] canvases = {midlet.canvas, midlet.downcanvas};
        for (int mode = 0; mode < 2; mode++) {
            // Mode 0 stores 21 in record 1, and mode 1 stores 22 in record 2.
            assertTrue(Phone.scoreBoard(canvases[mode], 21 + mode).contains("Record is " + (21 + mode) + "\n"));
            RecordStore store = RecordStore.openRecordStore("sun801030", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(mode + 1)));
            store.closeRecordStore();
            assertEquals(21 + mode, in.readShort());
            GameLoop next = new GameLoop(midlet, new StageCanvas(mode), mode);
            assertEquals(21 + mode, mode == 0 ? next.bestScore : next.bestScoreMode1);
        }
        // A phone whose record store cannot be opened still shows the new record on the board.
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
            // Every open fails, with create or without, so no record can be saved.
            public RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
                throw new RecordStoreNotFoundException(name);
            }
        });
        // 30 is above the up mode's best of 21, and the board still reports it as the record.
        assertTrue(Phone.scoreBoard(midlet.canvas, 30).contains("Record is 30\n"));
    }
}
