/*
 * Builds JavaFX stages, scenes and panes from FXML resources whose controllers come from the
 * Spring context, and a media player for a file path. Every getScene and getPane overload ends in
 * the three-argument getPane. That method resolves the path through a Spring resource loader,
 * installs a controller factory and loads the FXML. The optional consumer gets each controller
 * instance before the loader injects fields into it, so values set there are already in place when
 * the controller initializes.
 */
package pro.elbebex.common.utils;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.stage.Stage;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * @see Stage
 * @see Scene
 * @see Pane
 */
public class FxUtils {
    /**
     * Shared loader for calls that pass no class loader; it is created once, when the class loads.
     */
    static ResourceLoader resourceLoader =new DefaultResourceLoader();

    public static MediaPlayer getPlayer(String sourcePath) {
        // A relative path resolves against the process working directory, and Media takes a URI
        // string, hence the File to URI conversion.
        Media media = new Media(new File(sourcePath).toURI().toString());
        return new MediaPlayer(media);
    }


    /**
     * 获取新舞台
     */
    public static <T> Stage getStage() {
        return new Stage();
    }

    public static <T> Scene getScene(String path) {
        return getScene(path, item -> {
        });
    }

    /**
     * 获取新场景
     *
     * @param path 在Maven文件夹目录下静态资源文件的路径
     * @param fun  在该fun的accept方法中对controller赋值
     */
    public static <T> Scene getScene(String path, Consumer<T> fun) {
        // USE_COMPUTED_SIZE lets the scene take its size from the root pane's preferred size.
        return new Scene(getPane(path, fun), Region.USE_COMPUTED_SIZE,
                Region.USE_COMPUTED_SIZE);
    }

    /**
     * 获取新图板
     *
     * @param path 静态资源路径
     */
    public static <T> Pane getPane(String path) {
        return getPane(path, p -> {
        }, null);
    }

    /**
     *
     * @param path 静态资源路径
     * @param fun controller赋值方法
     */
    public static <T> Pane getPane(String path, Consumer<T> fun) {
        return getPane(path, fun, null);
    }

    /**
     * 其他类加载器运行图板
     * @param path 静态资源路径
     * @param classLoader 目标类加载器
     * @return 图板
     */
    public static <T> Pane getPane(String path,  ClassLoader classLoader) {
        // A null consumer is allowed here because the controller factory checks fun before calling
        // it.
        return getPane(path,null, classLoader);
    }

    /**
     * 获取 FXML 下的Pane, 目前注入Spring 类
     * @param path FXML相对于工程文件夹下的路径， 比如/fxml/AlarmInfo.fxml
     */
    public static <T> Pane getPane(String path, Consumer<T> fun, ClassLoader classLoader) {
        Pane rootPane =null;
        try {
            Resource resource =null;
            if(classLoader!=null){
                // A given class loader is used both to find the resource and, further down, to
                // resolve the classes named in the FXML.
                resource =new DefaultResourceLoader(classLoader).getResource(path);
            }else {
                resource =resourceLoader.getResource(path);
            }
            // getURL throws IOException when the resource cannot be resolved, and the catch below
            // rethrows it wrapped in a RuntimeException.
            FXMLLoader fxmlLoader = new FXMLLoader(resource.getURL());
            // FXMLLoader rejects a null class loader
            if(classLoader!=null){
                fxmlLoader.setClassLoader(classLoader);
            }
            // FXMLLoader asks this factory for the controller class, and the instance comes from
            // Spring instead of a no-arg constructor.
            fxmlLoader.setControllerFactory(clazz -> {
                Object bean = SpringUtils.getBean(clazz);
                // For an AOP proxy the unwrapped singleton target is returned, so @FXML fields are
                // injected into the real bean rather than into the proxy.
                if (AopUtils.isAopProxy(bean)) {
                    bean = AopProxyUtils.getSingletonTarget(SpringUtils.getBean(clazz));
                }
                if (fun != null) {
                    // The cast is unchecked: a consumer written for another controller type fails
                    // with ClassCastException as soon as it uses the bean.
                    fun.accept((T) bean);
                }
                return bean;
            });
            // load returns the FXML root element, which must be a Pane or this assignment throws
            // ClassCastException.
            rootPane = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rootPane;
    }
}
