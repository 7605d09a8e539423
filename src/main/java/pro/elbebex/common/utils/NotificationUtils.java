/*
 * Shows ControlsFX notifications with the given text, position and duration; warning and success
 * are two-second shortcuts for info. The builder is set up on the calling thread with an empty
 * title, a hidden close button and a no-op click handler. Only the call that shows it is posted to
 * the JavaFX application thread, so callers need not be on that thread.
 */
package pro.elbebex.common.utils;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;

public class NotificationUtils {
    public enum Type{
        SUCCESS,
        WARNING;
    }
    public static void warning(String text, Pos pos) {
        info(text,pos, Type.WARNING,2);
    }

    public static void success(String text, Pos pos) {
        info(text,pos, Type.SUCCESS,2);
    }
    public static void info(String text, Pos pos, Type type, int time) {
        Notifications notificationBuilder = Notifications.create()
                .title("")
                .text(text)
                .hideAfter(Duration.seconds(time))
                .position(pos)
                .onAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent e) {
                    }
                });
        notificationBuilder.hideCloseButton();

        // Showing must happen on the FX thread, and runLater needs the JavaFX toolkit to be
        // started already.
        Platform.runLater(()->{
            switch (type) {
                case SUCCESS -> notificationBuilder.showInformation();
                case WARNING -> notificationBuilder.showWarning();
                default -> {
                }
            }
        });
    }
}
