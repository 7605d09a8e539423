/*
 * Minimal JavaFX application showing how a caller wires the library: a Spring context holding
 * SpringUtils and the controller, an FXML scene loaded through FxUtils with controller state set
 * in the callback, a shown stage, and then a toast.
 */
package pro.elbebex.common.utils.example;

import javafx.application.Application;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import pro.elbebex.common.utils.FxUtils;
import pro.elbebex.common.utils.NotificationUtils;
import pro.elbebex.common.utils.SpringUtils;

/**
 * 示例: a caller's part. Run with: mvn -q test-compile exec:java
 */
public class ExampleApp extends Application {
    /** The controller of /fxml/Example.fxml, a Spring bean. */
    public static class GreetingController {
        @FXML
        Label greeting;
        /**
         * Filled by the getScene callback; initialize reads it, relying on the callback having run
         * first.
         */
        String user;

        @FXML
        void initialize() {
            greeting.setText("你好, " + user);
        }
    }

    @Override
    public void start(Stage primaryStage) {
        AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(SpringUtils.class, GreetingController.class);
        Stage stage = FxUtils.getStage();
        stage.setTitle("common-utils example");
        // The callback runs before the @FXML fields are injected: it assigns plain values only.
        stage.setScene(FxUtils.<GreetingController>getScene("/fxml/Example.fxml",
                controller -> controller.user = System.getProperty("user.name")));
        // Closing the context on hide releases its beans once the window goes away.
        stage.setOnHidden(event -> context.close());
        stage.show();
        NotificationUtils.success("Loaded /fxml/Example.fxml", Pos.BOTTOM_RIGHT);
    }

    public static void main(String[] args) {
        // launch starts the JavaFX runtime and calls start on its application thread.
        launch(args);
    }
}
