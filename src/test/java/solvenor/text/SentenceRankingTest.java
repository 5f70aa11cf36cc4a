package solvenor.text;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.SolveNorTest;
import edu.rendanor.solvenor.basemap.Dialogs;

class SentenceRankingTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Dialogs.disposeAll();
    }

    @Test
    void previousResultsAreShownWhenReused() throws Exception {
        Path clusters = Files.createDirectories(home.resolve("clusters"));
        Files.writeString(home.resolve("solvenor.summarizing_sentences.txt"),
                "Sentences selected by centrality\n\nsaved sentence\n");
        SentenceRanking[] sr = new SentenceRanking[1];
        Thread open = new Thread(() -> sr[0] = new SentenceRanking(clusters.toFile(), 5));
        open.start();
        Dialogs.answerInput("5");
        SolveNorTest.press(SolveNorTest.dialog("Previous results are available"), "Yes");
        open.join();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(sr[0].getComponentCount() > 0);
        assertTrue(sr[0].textArea.getText().contains("saved sentence"), sr[0].textArea.getText());
    }
}
