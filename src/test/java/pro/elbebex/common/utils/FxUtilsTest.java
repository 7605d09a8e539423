/*
 * Checks FxUtils against a live Spring context and a running JavaFX platform. FXML controllers
 * must be the Spring beans, and proxied beans must be unwrapped to their target. A given class
 * loader must resolve FXML paths, and a file path must give a ready MediaPlayer. The context is
 * built once for the class, and scene-graph work goes through FxTestSupport.onFx.
 */
package pro.elbebex.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.media.MediaPlayer;
import javafx.stage.Stage;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;

class FxUtilsTest {
    /**
     * A singleton bean; the tests expect the label declared in the FXML fixtures to be injected
     * into this very instance.
     */
    public static class TestController {
        @FXML
        Label label;
    }

    /** Spring proxies this bean for its @Async method. */
    public static class ProxiedController {
        @FXML
        Label label;

        @Async
        public void work() {
        }
    }

    @EnableAsync
    static class AsyncConfig {
    }

    static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void joinSpring() {
        FxTestSupport.start();
        // Registering SpringUtils here points its static holder at this context before any test
        // loads FXML.
        context = new AnnotationConfigApplicationContext(AsyncConfig.class, SpringUtils.class,
                TestController.class, ProxiedController.class);
    }

    @AfterAll
    static void closeSpring() {
        context.close();
    }

    @Test
    void loadsFxmlWithSpringControllerIntoShownStage() throws Exception {
        AtomicReference<TestController> received = new AtomicReference<>();
        // The callback receives the controller FxUtils used; building and showing the stage must
        // happen on the FX thread.
        Stage stage = FxTestSupport.onFx(() -> {
            Scene scene = FxUtils.getScene("/fxml/Test.fxml", received::set);
            Stage shown = FxUtils.getStage();
            shown.setScene(scene);
            shown.show();
            return shown;
        });
        TestController bean = context.getBean(TestController.class);
        // assertSame: the controller must be the Spring singleton itself, not a new instance made
        // by the loader.
        assertSame(bean, received.get());
        assertEquals("from fxml", bean.label.getText());
        assertSame(bean.label, ((Pane) stage.getScene().getRoot()).getChildren().get(0));
        assertTrue(stage.isShowing());
        FxTestSupport.onFx(() -> {
            stage.close();
            return null;
        });

        // Loading the file again reuses the singleton, so its label field now points at the node
        // of this second load.
        Pane pane = FxTestSupport.onFx(() -> FxUtils.getPane("/fxml/Test.fxml"));
        assertSame(bean.label, pane.getChildren().get(0));
    }

    @Test
    void proxiedControllerIsSwappedForItsTarget() throws Exception {
        Object proxy = context.getBean(ProxiedController.class);
        assertTrue(AopUtils.isAopProxy(proxy));
        AtomicReference<ProxiedController> received = new AtomicReference<>();
        // The callback must receive the proxy's singleton target rather than the proxy, and the
        // target's label must be the loaded node.
        Pane pane = FxTestSupport.onFx(() -> FxUtils.getPane("/fxml/Proxied.fxml", received::set));
        assertSame(AopProxyUtils.getSingletonTarget(proxy), received.get());
        assertFalse(AopUtils.isAopProxy(received.get()));
        assertSame(received.get().label, pane.getChildren().get(0));
    }

    @Test
    void loadsFxmlSeenOnlyByGivenClassLoader(@TempDir Path dir) throws Exception {
        // The fixture is copied outside the class path; the assertNull proves the default loader
        // cannot see it, so success must come from the given loader.
        Files.createDirectories(dir.resolve("other"));
        Files.copy(getClass().getResourceAsStream("/fxml/Test.fxml"), dir.resolve("other/Only.fxml"));
        assertNull(getClass().getResource("/other/Only.fxml"));
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()},
                getClass().getClassLoader())) {
            Pane pane = FxTestSupport.onFx(() -> FxUtils.getPane("/other/Only.fxml", loader));
            assertSame(context.getBean(TestController.class).label, pane.getChildren().get(0));
            assertThrows(RuntimeException.class, () -> FxUtils.getPane("/other/Missing.fxml", loader));
        }
    }

    @Test
    void playerReadsWavFromFilePath(@TempDir Path dir) throws Exception {
        // Half a second of 16-bit mono silence at 8 kHz.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        File wav = dir.resolve("tone.wav").toFile();
        // 8000 zero bytes at 2 bytes per mono frame are 4000 frames, the length passed here, which
        // at 8000 frames per second last 500 ms.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]),
                format, 4000), AudioFileFormat.Type.WAVE, wav);
        MediaPlayer player = FxUtils.getPlayer(wav.getPath());
        // Media loads asynchronously, so the status is polled for up to ten seconds before the
        // duration is read.
        assertTrue(FxTestSupport.waitFor(() -> player.getStatus() == MediaPlayer.Status.READY, 10000),
                "player status " + player.getStatus() + " " + player.getError());
        assertEquals(500, player.getTotalDuration().toMillis(), 1);
        player.dispose();
    }
}
