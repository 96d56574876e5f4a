package com.lorrovia.lawsec.authen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Stack;

import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.security.authen.AuthenDat;

/**
 * The ssoconfig program that LSConfig names ("Please verify ssoconfig has been successfully
 * completed"): runs the SSO configuration main menu on the console, for the authen.dat of the
 * system folder (server.lasysdir, else LASYSDIR), where the server reads it and its clients read
 * .ssotruststore. Where that folder holds no authen.dat yet, the full interview of AuthenDat runs
 * first (encryption, admin, password, data store, database, SSO) and then the key store
 * interview, as a first set-up.
 */
public final class ssoconfig
{
    public static void main(String[] args) throws Exception
    {
        String dirPath = com.lorrovia.security.authen.LawsonAuthentication.getAuthHome();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        Stack menuStack = new Stack();
        if (!new File(dirPath, "authen.dat").exists())
        {
            Object dat = AuthenDat.interactiveDatSetup(dirPath, 0x3F);
            if (!(dat instanceof AuthenDat)
                    || !SSOKSTSMenuHandler.interviewForKS(dirPath, (AuthenDat) dat, reader, menuStack))
                System.exit(1);
            LawsonAuthentication.setAuthenDat((AuthenDat) dat);
        }
        // where this folder holds the server's key store, the menus read authen.dat and the key stores
        // as the server does, so they need no server: with the server's class path their managers work
        // on the directory itself
        if (new File(dirPath, ".ssokeystore").exists())
            LawsonAuthentication.initializeForServer(null);
        MenuChoiceHandler mainMenu = new SSOMainMenuHandler(dirPath);
        menuStack.add(mainMenu);
        new TextMenuChoice(mainMenu, menuStack, reader).process();
        System.exit(0);
    }
}
