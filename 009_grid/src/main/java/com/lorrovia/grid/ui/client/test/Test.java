/*
 * Serves as a test entry point: the superclass constructor makes TestAutoPost the starting page
 * provider, and the nested classes are page, dialog and wizard-step providers that build widget
 * trees for each request. Providers read request or wizard-state parameters to restore their
 * inputs, and bind inputs to named parameters through Navigation and Action objects. Those objects
 * lead to other providers, such as TestPage to the two wizards and to Dia, and DefaultPage to
 * SubmitResultDialog, or to action handlers that run on submit. map2Table is the shared helper
 * that renders a string map as a two-column table. main wires a local communication layer to a
 * Swing renderer and starts the controller.
 */
package com.lorrovia.grid.ui.client.test;

import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.comm.AppUICommLocalImpl;
import com.lorrovia.grid.ui.client.controller.AppUIControllerImpl;
import com.lorrovia.grid.ui.client.renderer.SwingRendererFactory;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DefaultWizardController;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.NavigationPage;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.framework.WizardStepProvider;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Input;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Test entry point that starts on the auto postback test page.
 */
public class Test extends UIEntryPoint {

  static final String FILE_VERSION = "$Revision: 5963 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/test/Test.java $";

  public Test() {
    super(TestAutoPost.class);
  }

  public static class TestAutoPost implements PageProvider {

    @Override
    public Page getPage(UIRequest request, UIResponse response) {
      Page page = new Page("Test Auto Postbacks");
      VerticalPanel auto = page.add(new VerticalPanel("Post on select and action",true));
      VerticalPanel noauto = page.add(new VerticalPanel("Post on action only",true));
      List<String> names = new ArrayList<String>();
      List<Input> inputs = new ArrayList<Input>();
      // Pass j = 0 fills the auto panel with inputs that post on selection, and pass j = 1 fills
      // the other panel with inputs that post only from the link. Each pass appends combo,
      // checkbox and radio group in that order, so names and inputs stay parallel: cb1_0, check0,
      // radio0, cb1_1, check1, radio1.
      for(int j = 0; j < 2; ++j) {
        VerticalPanel vp = j == 0 ? auto : noauto;
        ComboBox cb1 = vp.add(new ComboBox());
        cb1.setActionOnSelect(j == 0);
        String name = "cb1_"+j;
        names.add(name);
        inputs.add(cb1);
        String[] values = {"Yoda","Darth","Hebbe"};
        String[] descs = {"Selected, I am", "I find your selection disturbing", "Ehh? Me?"};
        boolean descSet = false;
        for(int i = 0; i < values.length; ++i) {
          String v = values[i];
          cb1.addItem(v);
          // Selects the item that equals the posted value and shows its matching description. For
          // example, a posted cb1_0 equal to the second value selects it and labels it with
          // descs[1]. descSet stops any later match.
          if (!descSet && v.equals(request.getParameter(name))) {
            cb1.setSelectedItem(v);
            vp.add(new Label("  ->   "+descs[i]));
            descSet = true;
          }
        }
        // Adds a placeholder when the parameter is absent or matches no item, so each input is
        // always followed by exactly one label.
        if (!descSet) {
          vp.add(new Label("  ->   ..."));
        }
        String pName = "check"+j;
        // The box is checked only when the parameter is exactly "true". A null or any other value
        // leaves it unchecked.
        CheckBox chb = vp.add(new CheckBox("Check Me Or Not", "true".equals(request.getParameter(pName))));
        chb.setActionOnSelect(j == 0);
        names.add(pName);
        inputs.add(chb);
        // Echoes the raw posted value, so an unchecked box that was posted shows its value rather
        // than the placeholder.
        if (request.getParameter(pName) != null) {
          vp.add(new Label("  ->   "+request.getParameter(pName)));
        } else {
          vp.add(new Label("  ->   ..."));
        }
        String parN = "radio"+j;
        RadioButton.RadioButtonGroup group = new RadioButton.RadioButtonGroup();
        group.setActionOnSelect(j == 0);
        // Each radio is selected only when the posted value equals its own value, so with no
        // parameter neither one is selected.
        vp.add(new RadioButton(group, "Hubba", "Hubba", "Hubba".equals(request.getParameter(parN))));
        vp.add(new RadioButton(group, "Bubba", "Bubba", "Bubba".equals(request.getParameter(parN))));
        if (request.getParameter(parN) != null) {
          vp.add(new Label("  ->   "+request.getParameter(parN)));
        } else {
          vp.add(new Label("  ->   ..."));
        }
        names.add(parN);
        inputs.add(group);
      }
      // Pairs each name with the input at the same index in the other list, so the two lists must
      // be appended in step.
      Param[] p = new Param[names.size()];
      for(int i = 0; i < names.size(); ++i) {
        p[i] = new Param(names.get(i), inputs.get(i));
      }
      // The link reloads this same provider and carries every input's current value under its
      // name.
      Link link = page.add(new Link("DoIt", Navigation.toSame(p)));
      for (Input input : inputs) {
        // Gives every input the link as its navigation, so inputs with action-on-select set can
        // fire it themselves.
        input.setNavigation(link);
      }
      return page;
    }
  }

  public static class DialogNav implements DialogProvider {

    @Override
    public Dialog getDialog(UIRequest request, UIResponse response) {
      Dialog dialog = new Dialog("Dialog!");
      // Falls back to "sork" when no "stuff" parameter was sent, so the first render has one
      // field.
      String stuff = request.getParameter("stuff", "sork");
      // Each click appends ",another" and reloads, adding one field: "sork" becomes
      // "sork,another".
      dialog.add(new Button("Add One", Navigation.toSame(new Param("stuff", stuff+",another"))));
      // String.split drops trailing empty strings, so a value such as "a,," gives one field.
      String[] stuffs = stuff.split(",");
      WidgetTable wt = dialog.add(new WidgetTable());
      int row = 0;
      InputGroup valuesGroup = new InputGroup();
      for (String s : stuffs) {
        TextField mysPys = wt.setData(row, 0, new TextField(s, 10));
        // The 'apa' rule in this hint is not checked by the field's regex; SaveAction enforces it
        // on submit.
        wt.setData(row, 1, "Only lowercase letters! Also, 'apa' is not allowed.");
        // The pattern also matches an empty string, so a blank field passes.
        mysPys.setRegularExpressionValidation("[a-z]*", "Only lowercase letters!");
        valuesGroup.add(mysPys);
        row++;
      }
      // An odd field count gives a single confirm. An even count gives three: for example, after
      // one "Add One" there are two fields, so Save, Sing and BadAction appear.
      if (stuffs.length % 2 == 1) {
        dialog.addDialogConfirm("Shave", Navigation.toSame(new Param("show", "Shave:"+stuff)));
      } else {
        // Save returns to the calling page and runs SaveAction with the whole field group encoded
        // under "values".
        dialog.addDialogConfirm("Save", Dialog.getNavigationBackToCallingPage(), SaveAction.createAction(valuesGroup));
        dialog.addDialogConfirm("Sing", Navigation.toSame(new Param("show", "Sing:"+stuff)));
        dialog.addDialogConfirm("BadAction", Navigation.toSame(new Param("show", "Sing:"+stuff)),
                new Action(BadAction.class));
      }
      return dialog;
    }

  }

  public static class SaveAction implements ActionHandler {

    public static Action createAction(InputGroup values) {
      // The parameter name must match the one that performAction reads.
      return new Action(SaveAction.class, new Param("values", values));
    }

    @Override
    public void performAction(UIRequest request, UIResponse response) {
      // Passes a message for the case where the "values" action parameter is missing.
      String valuesRaw = request.getRequiredActionParameter("values", "Missing the 'values' parameter");
      // Decodes the encoded group back into a map from each input's key to its value.
      Map<String,String> decodedValues = InputGroup.decode(valuesRaw);
      System.out.println(decodedValues);
      for (Map.Entry<String, String> entry : decodedValues.entrySet()) {
        // The first entry equal to "apa", in map iteration order, raises a validation error tied
        // to that entry's key, and the remaining entries are not checked.
        if (entry.getValue().equals("apa")) {
          throw new UIInputValidationException(entry.getKey(), "Error", "'apa' is not allowed!");
        }
      }
    }
  }

  public static class BadAction implements ActionHandler {

    @Override
    public void performAction(UIRequest request, UIResponse response) {
      // Throws on every call, so any confirm that uses this handler always ends in a UI error.
      throw new UIException("Bad Action", "The Bad Action? Yep.");
    }

  }

  public static class WTTest implements PageProvider {

    private static final String PARAM_REGENT = "Regent";
    private static final String PARAM_YEAR = "Year";

    public static Navigation createNavigation() {
      return Navigation.toPage(WTTest.class);
    }

    /**
     * Binds the two supplied inputs to the Regent and Year parameter names for WTTest.
     */
    public static Navigation createNavigation(InputParam regent, InputParam year) {
      return Navigation.toPage(WTTest.class, new Param(PARAM_REGENT, regent), new Param(PARAM_YEAR, year));
    }

    @Override
    public Page getPage(UIRequest request, UIResponse response) {

      Page page = new Page("ghf");

      // Prints the posted type, which is null on the first render before the combo has posted.
      System.out.println(request.getParameter("type"));

      HorizontalPanel hp = page.add(new HorizontalPanel());

      hp.add(new Label("Select Log Type"));

      ComboBox cb = hp.add(new ComboBox());
      cb.addItem("Dump Logs");
      cb.addItem("Node Logs");
      cb.addItem("Void");

      // Reloads this page with the combo's current item under "type".
      Navigation nav = Navigation.toSame(new Param("type", cb));
      // The button is never added to the page; it exists only to carry nav as the combo's
      // navigation.
      Button dummy = new Button("dummy", nav);
      cb.setNavigation(dummy);

      CardPanel cards = new CardPanel();
      // Cards are keyed by the combo's item texts, and "Void" has no card of its own.
      cards.setController(cb);
      page.add(cards);

      cards.addCard("Dump Logs",new VerticalPanel("VP1",true));
      cards.addCard("Node Logs",new VerticalPanel("VP2",true));

      return page;
    }

  }

  public static class FormResultPage implements PageProvider {

    @Override
    public Page getPage(UIRequest request, UIResponse response) {
      Page p = new Page("Form Result");
      WidgetTable t = new WidgetTable();
      t.setHeader(0, "Parameter");
      t.setHeader(1, "Value");
      p.add(t);
      int row = 0;
      // Copies the keys and sorts them so rows appear in alphabetical order, independent of the
      // map's own order.
      List<String> keys = new ArrayList<String>(request.getRequestParameters().keySet());
      Collections.sort(keys);
      for (String key : keys) {
        // Skips the "dialog" key. Because row advances only for shown keys, the table has no empty
        // row in its place.
        if (key.equals("dialog")) continue;
        t.setData(row, 0, key);
        t.setData(row, 1, request.getRequestParameters().get(key));
        row++;
      }
      return p;
    }

  }

  public static class PARAMDialog implements DialogProvider {

    @Override
    public Dialog getDialog(UIRequest request, UIResponse response) {
      Dialog dialog = new Dialog("PARAM Dialog");
      ComboBox cb = dialog.add(new ComboBox());
      cb.addItem("Banana");
      cb.addItem("Bicycle");
      cb.addItem("Bongo");
      // The confirm navigates with the combo's selected item under the name PARAM.
      dialog.addDialogConfirm("Select", Navigation.toSame(new Param("PARAM", cb)));
      return dialog;
    }

  }

  public static class CardWiz extends DefaultWizardController {

    public CardWiz() {
      addStep(CardWizStep1.class, null, true, null);
      addStep(CardWizStep2.class);
      // When the wizard completes, navigation returns to the same place.
      setWizardCompletedNavigation(Navigation.toSame());
    }
  }

  @SuppressWarnings("unused")
  public static class CardWizStep1 implements WizardStepProvider {

    @Override
    public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response) {

      ComboBox dbController = page.add(new ComboBox());
      dbController.addItem("SQLServer", "MS SQL Server");
      dbController.addItem("DB2", "IBM DB2");
      // Restores the earlier choice from wizard state, so revisiting the step keeps it. Null is
      // passed when nothing was stored yet.
      dbController.setSelectedItem(state.getParameter("DBType", null));

      CardPanel cardPanel = page.add(new CardPanel());
      cardPanel.setBorder(true);
      cardPanel.setController(dbController);
      cardPanel.setIgnoreInvisible(true);

      Panel sqlServer = new VerticalPanel();
      cardPanel.addCard("SQLServer", sqlServer);
      sqlServer.add("Database Name");
      // Both cards restore their name field from the same DatabaseName state key.
      TextField dbNameSqlServer = sqlServer.add(new TextField(state.getParameter("DatabaseName", ""), 10));
      dbNameSqlServer.setRegularExpressionValidation("MS.*", "Name must begin with 'MS'");
      CheckBox someWeirdSqlServerSettings = sqlServer.add(new CheckBox("Setting", "true".equals(state.getParameter("SQLServerSetting", null))));

      CheckBox sqlServerAdvanced = sqlServer.add(new CheckBox("Advanced Stuff", "true".equals(state.getParameter("SQLServerAdv", null))));

      // The nested cards are keyed "false" and "true" and are controlled by the Advanced checkbox,
      // so the optimize option sits only on the "true" card.
      CardPanel sqlServerAdvPanel = sqlServer.add(new CardPanel());
      sqlServerAdvPanel.setIgnoreInvisible(true);
      sqlServerAdvPanel.setBorder(true);
      sqlServerAdvPanel.setController(sqlServerAdvanced);
      sqlServerAdvPanel.addCard("false", new VerticalPanel());
      VerticalPanel advStuff = new VerticalPanel();
      sqlServerAdvPanel.addCard("true", advStuff);
      CheckBox sqlServerOpt = advStuff.add(new CheckBox("Optimize for performance, size and throughput","true".equals(state.getParameter("SQLServerOptimize", null))));

      Panel db2 = new VerticalPanel();
      cardPanel.addCard("DB2", db2);
      db2.add("Database Name");
      TextField dbNameDB2 = db2.add(new TextField(state.getParameter("DatabaseName", ""), 15));
      ComboBox someWeirdDB2Setting = db2.add(new ComboBox());
      someWeirdDB2Setting.addItem("Choice1");
      someWeirdDB2Setting.addItem("Choice2");
      someWeirdDB2Setting.addItem("Choice3");
      someWeirdDB2Setting.setSelectedItem(state.getParameter("DB2Setting", null));

      // Binds each input to the state key that addContent reads back on the next visit. Both name
      // fields are bound to DatabaseName.
      page.addParameters(
              new Param("DBType", dbController),
              new Param("DatabaseName", dbNameSqlServer),
              new Param("DatabaseName", dbNameDB2),
              new Param("SQLServerSetting", someWeirdSqlServerSettings),
              new Param("SQLServerAdv", sqlServerAdvanced),
              new Param("DB2Setting", someWeirdDB2Setting),
              new Param("SQLServerOptimize",sqlServerOpt));
    }

    @Override
    public String getTitle(WizardState wizardState, UIRequest request, UIResponse response) {
      return "Steppo Uno";
    }
  }

  public static class CardWizStep2 implements WizardStepProvider {

    @Override
    public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response) {
      // Lists every parameter collected by the wizard so far, with no table title.
      page.add(map2Table(state.getParameters(), null));
    }

    @Override
    public String getTitle(WizardState wizardState, UIRequest request, UIResponse response) {
      return "Steppo Finito";
    }
  }

  public static class Act implements ActionHandler {

    @Override
    public void performAction(UIRequest request, UIResponse response) {
      System.out.println("ACTION!");
      // Adds hej=hopp to the client request's navigation parameters; TestPage prints the hej
      // parameter.
      request.getClientRequest().getNavParameters().put("hej", "hopp");
    }

  }

  public static class RunJobWizard extends DefaultWizardController {

    public RunJobWizard() {
      // Single input step. The finish action runs VoidAction, then the post-finish step
      // RunJobResult is shown, and completion navigates to DefaultPage.
      addStep(RunJobStep.class, null, true, null);
      setWizardCompletedNavigation(Navigation.toPage(DefaultPage.class));
      setPostFinishStep(RunJobResult.class);
    }

  }

  public static class RunJobStep implements WizardStepProvider {

    @Override
    public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response) {
      // Grid rows 0 to 4 each hold a label in column 0 and its input in column 1.
      GridPanel gp = page.add(new GridPanel());
      gp.setData(0, 0, "Program");
      TextField programName = new TextField(10);
      gp.setData(0, 1, programName);
      gp.setData(1, 0, "User");
      TextField user = new TextField("PLUPP",10);
      gp.setData(1, 1, user);
      gp.setData(2, 0, "Type");
      ComboBox type = new ComboBox();
      type.addItem("Batch");
      type.addItem("Autojob");
      gp.setData(2, 1, type);
      TextField cono = new TextField(3);
      // Company is limited to three characters, all digits. Division below has only the length
      // limit.
      cono.setMaxLength(3);
      cono.setValidInputCharacters("0123456789");
      gp.setData(3, 0, "Company");
      gp.setData(3, 1, cono);
      TextField divi = new TextField(3);
      divi.setMaxLength(3);
      gp.setData(4, 0, "Division");
      gp.setData(4, 1, divi);
      // Bundles the five inputs under their parameter names into the finish action.
      Action action = new Action(VoidAction.class, new Param("programName", programName), new Param("user", user), new Param("type", type), new Param("cono", cono), new Param("divi", divi));
      page.setFinishAction(action);
    }

    @Override
    public String getTitle(WizardState wizardState, UIRequest request, UIResponse response) {
      return "Job Parameters";
    }
  }

  public static class VoidAction implements ActionHandler {

    @Override
    public void performAction(UIRequest request, UIResponse response) {
      // Reports 0, then 1 through 100 at roughly 10 ms apart, so the progress runs for about a
      // second.
      response.writeProgress(0);
      for (int i = 1; i <= 100; i++) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {}
        response.writeProgress(i);
      }
    }

  }

  public static class RunJobResult implements WizardStepProvider {

    @Override
    public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response) {
      // Each closer closes the dialog and navigates to its page; the third argument is passed as
      // null.
      page.add(page.createDialogCloser("Take to default page", Navigation.toPage(DefaultPage.class), null));
      page.add(page.createDialogCloser("Take to TestPage", Navigation.toPage(TestPage.class), null));
      page.add(new Label("Really"));
    }

    @Override
    public String getTitle(WizardState wizardState, UIRequest request, UIResponse response) {
      return "Result";
    }

  }

  public static class Dia implements DialogProvider {

    @Override
    public Dialog getDialog(UIRequest request, UIResponse response) {
      Dialog dia = new Dialog("Dia");
      dia.addDialogConfirm("Back and refresh", Navigation.toSame(), new Action(Act.class));
      return dia;
    }

  }

  public static class TestPage extends NavigationPage {

    public TestPage() {
      super(null);
    }

    @Override
    public void addContent(Page page, UIRequest request, UIResponse response) {
      // Only the first link adds a parameter, hopp=gupp, which the page echoes below.
      Link[] links = new Link[] {
        new Link("Hej", Navigation.toSame(new Param("hopp", "gupp"))),
        new Link("Hopp", Navigation.toSame()),
        new Link("Lingon Skogen", Navigation.toSame()),
        new Link("Knapp", Navigation.toSame()),
      };

      WidgetTable wwtt = page.add(new WidgetTable());
      RadioButton.RadioButtonGroup enableController = new RadioButton.RadioButtonGroup();
      page.add(new RadioButton(enableController, "true", "Enabled", false));
      page.add(new RadioButton(enableController, "yes", "Also Enabled", false));
      page.add(new RadioButton(enableController, "bingo", "Enabled? Bingo!", false));
      page.add(new RadioButton(enableController, "false", "No So Enabled", true));
      page.add(new RadioButton(enableController, "forgeetit", "Disabled, actually", false));
      // The table is enabled when the selected radio value is "true", "yes" or "bingo". The radio
      // initially selected is "false".
      wwtt.setEnabledController(enableController, true, "true","yes","bingo");
      InputGroup group = new InputGroup();
      for (int y = 0; y < 10; y++) {
        // setData returns the widget placed in the cell, so it can go straight into the group and
        // get an id. Ids run MyId_0 to MyId_9 and MyText_0 to MyText_9, and the text values are
        // random from 0 to 99.
        group.add(wwtt.setData(y,0,new CheckBox("CheckBox", Math.random() < 0.5))).setId("MyId_"+y);
        group.add(wwtt.setData(y,1,new TextField(String.valueOf((int)(Math.random()*100)), 10))).setId("MyText_"+y);
      }
      // Sends the whole group encoded under AllTheStuff, which TestGroupResult decodes.
      page.add(new Button("Test", Navigation.toPage(TestGroupResult.class, new Param("AllTheStuff", group))));
      page.add(new Link("Wiz", Navigation.toWizard(RunJobWizard.class)));
      page.add(new Link("CardWiz", Navigation.toWizard(CardWiz.class)));
      page.add(new Label("Random:"+(int)(Math.random()*1000),  StyledText.Size.HUGE, StyledText.Style.BOLD));
      // String concatenation turns an absent parameter into the text "null".
      page.add("Hej: "+request.getParameter("hej"));
      page.add("hopp: "+request.getParameter("hopp"));
      WidgetTable wt = new WidgetTable();
      wt.setBorder(false);
      wt.setPadding(false);
      wt.setGridLines(false);
      // Column 0 holds the image, so idx starts at 1 and the four links fill columns 1 to 4 of row
      // 0.
      wt.setData(0, 0, Image.Images.EMPTY16.getImage());
      wt.setRowHighlight(0, WidgetTable.RowHighlight.STRONG);
      int idx = 1;
      for (Link a : links) {
        HorizontalPanel hp = new HorizontalPanel(false, false);
        // Each render picks the border style at random, so it can change between reloads.
        hp.setBorderStyle(Math.random() < 0.5 ? Container.BorderStyle.INVISIBLE : Container.BorderStyle.SOLID);
        hp.add(a);
        wt.setData(0, idx++, hp);
      }
      // The separator, link bar and separator are added as top widgets in this order.
      addTopWidget(new Separator(), Container.HAlign.FILL);
      addTopWidget(wt, Container.HAlign.FILL);
      addTopWidget(new Separator(), Container.HAlign.FILL);
      page.add(new Button("Dialog", Navigation.toDialog(Dia.class)));
      page.add(new Label("Some stuff"));
      page.add(new Label("Some More Stuff"));
      TextArea ta = new TextArea();
      StringWriter sw = new StringWriter();
      // A new exception is created only to capture the current call stack as text for the text
      // area.
      new RuntimeException().printStackTrace(new PrintWriter(sw));
      ta.setText(sw.toString());
      page.add(ta, new Panel.LayoutData(Container.HAlign.FILL));
      page.add(new Label("Label", StyledText.Category.NOTE), new Panel.LayoutData(Container.HAlign.FILL));
    }

    @Override
    public String getTitle(UIRequest request) {
      return "TestPage";
    }

  }

  public static class TestGroupResult implements PageProvider {

    @Override
    public Page getPage(UIRequest request, UIResponse response) {
      Page page = new Page("Page");
      // Shows the encoded string as received, then its decoded form as a table.
      String p = request.getParameter("AllTheStuff");
      page.add(new Label(p));
      Map<String,String> map = InputGroup.decode(p);
      page.add(map2Table(map, "Decoded"));
      return page;
    }

  }

  public static class DefaultPage implements PageProvider {

    @Override
    public Page getPage(UIRequest request, UIResponse response) {
      Page page = new Page("Page");
      page.add(new Link("Wiz", Navigation.toWizard(RunJobWizard.class)));
      page.add(new Link("TestPage", Navigation.toPage(TestPage.class)));
      ComboBox dbController = page.add(new ComboBox());
      dbController.addItem("SQLServer", "MS SQL Server");
      dbController.addItem("DB2", "IBM DB2");
      CardPanel cardPanel = page.add(new CardPanel());
      cardPanel.setBorder(true);
      cardPanel.setController(dbController);
      cardPanel.setIgnoreInvisible(true);

      Panel sqlServer = new VerticalPanel();
      cardPanel.addCard("SQLServer", sqlServer);
      sqlServer.add("Database Name");
      TextField dbNameSqlServer = sqlServer.add(new TextField(10));
      dbNameSqlServer.setRegularExpressionValidation("MS.*", "Name must begin with 'MS'");
      CheckBox someWeirdSqlServerSettings = sqlServer.add(new CheckBox("Setting", false));

      CheckBox sqlServerAdvanced = sqlServer.add(new CheckBox("Advanced Stuff", false));

      CardPanel sqlServerAdvPanel = sqlServer.add(new CardPanel());
      sqlServerAdvPanel.setIgnoreInvisible(true);
      sqlServerAdvPanel.setBorder(true);
      sqlServerAdvPanel.setController(sqlServerAdvanced);
      sqlServerAdvPanel.addCard("false", new VerticalPanel());
      VerticalPanel advStuff = new VerticalPanel();
      sqlServerAdvPanel.addCard("true", advStuff);
      CheckBox sqlServerOpt = advStuff.add(new CheckBox("Optimize for performance, size and throughput",false));

      Panel db2 = new VerticalPanel();
      cardPanel.addCard("DB2", db2);
      db2.add("Database Name");
      TextField dbNameDB2 = db2.add(new TextField(15));
      ComboBox someWeirdDB2Setting = db2.add(new ComboBox());
      someWeirdDB2Setting.addItem("Choice1");
      someWeirdDB2Setting.addItem("Choice2");
      someWeirdDB2Setting.addItem("Choice3");


      // The button opens the result dialog with six bound inputs; both name fields share
      // DatabaseName.
      page.add(new Button("OK, Lets do it", Navigation.toDialog(SubmitResultDialog.class,
              new Param("DBType", dbController),
              new Param("DatabaseName", dbNameSqlServer),
              new Param("DatabaseName", dbNameDB2),
              new Param("SQLServerSetting", someWeirdSqlServerSettings),
              new Param("DB2Setting", someWeirdDB2Setting),
              new Param("SQLServerOptimize", sqlServerOpt))));

      return page;
    }

  }

  public static class SubmitResultDialog implements DialogProvider {

    @Override
    public Dialog getDialog(UIRequest request, UIResponse response) {
      Dialog dialog = new Dialog("Result");
      // Renders the navigation parameters that arrived with the dialog request.
      dialog.add(map2Table(request.getClientRequest().getNavParameters(), null));
      return dialog;
    }

  }

  /**
   * Builds one row per map entry in the map's iteration order, under the headers Parameter and
   * Value. An empty map gives headers only, and a null title leaves the table untitled.
   */
  public static WidgetTable map2Table(Map<String,String> map, String title) {
    WidgetTable wt = new WidgetTable();
    if (title != null) wt.setTitle(title);
    wt.setHeaders("Parameter", "Value");
    int row = 0;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      wt.setData(row, 0, entry.getKey());
      wt.setData(row, 1, entry.getValue());
      row++;
    }
    return wt;
  }

  public static void main(String[] args) throws InterruptedException {

    try {
      // Any failure here is ignored, and the default Swing look and feel stays in effect.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Throwable ignoreLikeThat) {
    }

    // Builds a default client request from the simple class name.
    UIClientRequest req = UIClientRequest.createDefault(Test.class.getSimpleName());

    // The local communication object runs this entry point inside the same process.
    AppUICommLocalImpl comm = new AppUICommLocalImpl(new Test());

    // Session persistence is stubbed out: persist keeps nothing and read returns a new empty map
    // on each call, so session variables do not carry over between reads.
    AppUIController controller = new AppUIControllerImpl(req, new SwingRendererFactory(null), comm, new AppUIController.AppUIPersistentSessionVars() {
      @Override
      public void persist(String name, Map<String, String> vars) throws PersistenceException {
      }

      @Override
      public Map<String, String> read(String name) throws PersistenceException {
        return new HashMap<String, String>();
      }
    });
    controller.start();
    // Keeps the main thread parked while the controller runs.
    while (true) {
      Thread.sleep(2000);
    }

  }

}
