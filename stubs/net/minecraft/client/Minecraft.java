// Stand-in of Minecraft's client: the one instance with its player, font, window, mouse, keys and open screen.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player (set by the host) */
    public LocalPlayer f_91074_;
    /** font */
    public final Font f_91062_ = new Font();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** The integrated server's player this client is connected as (set by the host). */
    public ServerPlayer serverPlayer;
    public Screen screen;

    private final Window window = new Window(1280, 720, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** setScreen: a new screen is initialised at the GUI-scaled window size. */
    public void m_91152_(Screen newScreen) {
        // Minecraft calls removed() on the old screen first and may swap null for another screen;
        // this stub does neither.
        this.screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.m_85445_(), window.m_85446_());
    }

    /** Queues a task for the client thread; it runs at the start of the next frame (or runTasks). */
    public void execute(Runnable task) {
        // Always queued here; Minecraft runs the task at once when called on its own thread
        // outside another task.
        tasks.add(task);
    }

    /** Host side: runs the queued client tasks. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Host side: the key's mapping goes down, InputEvent.Key is posted, then the key is released. */
    public void pressKey(int keyCode) {
        KeyMapping.set(keyCode, true);
        try {
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, 1, 0));
        } finally {
            KeyMapping.set(keyCode, false);
        }
    }

    /** Host side: moves the cursor to a point given in GUI units. */
    public void moveMouse(double guiX, double guiY) {
        double scale = window.m_85449_();
        f_91067_.setPos(guiX * scale, guiY * scale);
    }

    /** Host side: a left click at a point in GUI units on the open screen; false when none is open. */
    public boolean click(double guiX, double guiY) {
        moveMouse(guiX, guiY);
        return screen != null && screen.m_6375_(guiX, guiY, 0);
    }

    /** Host side: the Escape key on the open screen. */
    public boolean pressEscape() {
        return screen != null && screen.keyPressed(256, 0, 0);
    }

    /** Host side: one frame: queued tasks, the HUD overlay event, then the open screen at the mouse. */
    public GuiGraphics renderFrame() {
        runTasks();
        GuiGraphics graphics = new GuiGraphics(window.m_85445_(), window.m_85446_());
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, 0f));
        if (screen != null) {
            double scale = window.m_85449_();
            screen.m_88315_(graphics, (int) (f_91067_.m_91589_() / scale), (int) (f_91067_.m_91594_() / scale), 0f);
        }
        return graphics;
    }
}
