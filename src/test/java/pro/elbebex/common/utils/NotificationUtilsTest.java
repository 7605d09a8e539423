/*
 * Shows three toasts from the test thread over an owner stage, then finds each by walking every
 * showing window's scene graph for a Labeled with its text, first until it appears and then until
 * it disappears.
 */
package pro.elbebex.common.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Labeled;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class NotificationUtilsTest {

    @Test
    void toastsAppearOffFxThreadAndHideAfterTheirTime() throws Exception {
        // ControlsFX shows a toast over the application's window, as a caller always has one.
        Stage stage = FxTestSupport.onFx(() -> {
            Stage owner = FxUtils.getStage();
            owner.setScene(new Scene(new StackPane(), 300, 200));
            owner.show();
            return owner;
        });
        // Called from the JUnit thread, not the FX thread; the test expects NotificationUtils to
        // move the work onto the FX thread itself.
        NotificationUtils.success("saved", Pos.TOP_RIGHT);
        NotificationUtils.warning("disk full", Pos.BOTTOM_RIGHT);
        // The trailing 1 asks for a one-second display; the other two keep whatever time success
        // and warning use.
        NotificationUtils.info("one second", Pos.CENTER, NotificationUtils.Type.SUCCESS, 1);

        for (String text : new String[] {"saved", "disk full", "one second"}) {
            assertTrue(FxTestSupport.waitFor(() -> shown(text), 5000), text + " never shown");
        }
        for (String text : new String[] {"saved", "disk full", "one second"}) {
            // Each toast must be gone within ten seconds for the test to pass.
            assertTrue(FxTestSupport.waitFor(() -> !shown(text), 10000), text + " never hidden");
        }
        FxTestSupport.onFx(() -> {
            stage.close();
            return null;
        });
    }

    /**
     * Wraps checked exceptions in an unchecked one because BooleanSupplier cannot throw; the
     * window list is read on the FX thread.
     */
    private static boolean shown(String text) {
        try {
            return FxTestSupport.onFx(() -> Window.getWindows().stream()
                    .filter(window -> window.isShowing() && window.getScene() != null)
                    .anyMatch(window -> holds(window.getScene().getRoot(), text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search: a node matches if it is Labeled with exactly this text, otherwise any
     * descendant of a Parent may match.
     */
    private static boolean holds(Node node, String text) {
        if (node instanceof Labeled labeled && text.equals(labeled.getText())) {
            return true;
        }
        return node instanceof Parent parent
                && parent.getChildrenUnmodifiable().stream().anyMatch(child -> holds(child, text));
    }
}
