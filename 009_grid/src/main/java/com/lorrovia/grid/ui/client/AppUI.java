package com.lorrovia.grid.ui.client;

import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.ui.client.comm.AppUICommRemoteImpl;
import com.lorrovia.grid.ui.client.controller.AppUIControllerImpl;
import com.lorrovia.grid.ui.client.controller.PersistentSessionVarsImpl;
import com.lorrovia.grid.ui.client.renderer.SwingRendererFactory;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;

import javax.swing.UIManager;

/**
 * The Application UI client that AppUI.jnlp starts: arguments host, port (of the administrative
 * router), and optionally the application and its sub name, as the Web Start handler writes them. Without
 * an application it opens the grid management UI.
 */
public class AppUI {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Arguments: host port [application [sub name]]");
            return;
        }
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable ignoreLikeThat) {
        }
        String application = args.length > 2 ? args[2] : "SYSTEM";
        UIClientRequest request = UIClientRequest.createDefault(application, UI.ROUTINGINFO_KEYSET,
                UI.createGlobalUIKey(application, args.length > 3 ? args[3] : null).toString());
        AppUIComm comm = new AppUICommRemoteImpl(args[0], Integer.parseInt(args[1]));
        AppUIController controller = new AppUIControllerImpl(request, new SwingRendererFactory(null), comm,
                new PersistentSessionVarsImpl());
        controller.start();
        controller.waitForDispose();
        System.exit(0);
    }
}
