/*
 * Checks that saving a Snapshot replaces config.json atomically. A second thread loads the file in
 * a loop while the main thread saves it 3000 times, and the test fails if any load threw a
 * RuntimeException. The shared AtomicBoolean stops the reader, and join waits for it before the
 * failure count is read.
 */
package lighting.lumio.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A save replaces config.json in one step: a reader never finds it missing or half-written. */
public class SnapshotTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aReaderAlwaysFindsAWholeFileWhileSavesReplaceIt() throws Exception {
        File file = new File(folder.getRoot(), "config.json");
        Snapshot snapshot = new Snapshot(null, null, null, null, null, null, 63, null);
        // Saves once before the reader starts, so its first load already finds a whole file and is
        // not counted as a failed read.
        snapshot.save(file);
        AtomicBoolean saving = new AtomicBoolean(true);
        AtomicInteger failedReads = new AtomicInteger();
        Thread reader = new Thread(() -> {
            while (saving.get()) {
                try {
                    Snapshot.Companion.load(file);
                } catch (RuntimeException e) {
                    failedReads.incrementAndGet();
                }
            }
        });
        reader.start();
        for (int i = 0; i < 3000; i++) {
            snapshot.save(file);
        }
        saving.set(false);
        reader.join();
        assertEquals(0, failedReads.get());
    }
}
