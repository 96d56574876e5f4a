package com.lorrovia.lawsec.authen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Stack;

import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;

/**
 * The ssoconfig program that LSConfig names ("Please verify ssoconfig has been successfully
 * completed"): runs the SSO configuration main menu on the console, for the authen.dat of the
 * system folder under the authentication home, as LSConfig looks for it.
 */
public final class ssoconfig
{
    public static void main(String[] args) throws Exception
    {
        String dirPath = LawsonAuthentication.getAuthHome() + File.separator + "system";
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        Stack menuStack = new Stack();
        MenuChoiceHandler mainMenu = new SSOMainMenuHandler(dirPath);
        menuStack.add(mainMenu);
        new TextMenuChoice(mainMenu, menuStack, reader).process();
        System.exit(0);
    }
}
