/*
 * Builds the admin page that shows which application type names hold session provider rights and
 * whether the grid is in developer mode, and handles the form that changes that choice.
 * SessionProvidersPage reads the runtime configuration and fills a combo box with two fixed
 * entries plus one numbered entry per deployed application. It attaches an action from
 * SelectSessionProviderAction.select, which packs the selected id, the developer flag, the
 * id-to-type map and the registered type names into action parameters. When Grant is pressed,
 * doPerformAction reads those parameters back by the same names and issues remove, add and
 * developer-mode operations through the model manager.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.SessionProviderAdd;
import com.lorrovia.grid.config.client.ui.action.SessionProviderDeveloper;
import com.lorrovia.grid.config.client.ui.action.SessionProviderRemove;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SessionProvidersPages
{
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 7680 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/SessionProvidersPages.java $";
    /**
     * Main page for showing the session provider configuration.
     */
    public static class SessionProvidersPage extends CMEntryPoint.CPageProvider
    {
        /**
         * Fixed combo ids for the two non-application choices; application entries are numbered
         * from "2", so they never clash with these. doPerformAction compares the submitted id
         * against these when no type name is mapped to it.
         */
        public static final String CB_ID_NO_PROVIDER = "0";
        public static final String CB_ID_DEVELOPER_PROVIDER = "1";

        public SessionProvidersPage()
        {
            super( "Session Providers", new Pages.ConfigurationPage() );
        }

        /**
         * Create the navigation to this page.
         * 
         * @return the navigation object
         */
        public static Navigation createNavigation()
        {
            return new Navigation( SessionProvidersPage.class );
        }

        /**
         * Adds three parts in order: the registered providers (or a developer-mode or none
         * warning), the applications whose type is registered, and the grant form with its
         * description. The combo's preselected item follows the same case split.
         */
        @Override
        protected void addContent( Page page, UIRequest request, UIResponse response )
        {
            // A null flag from the runtime is treated as developer mode off.
            Boolean developerProviderObject = Configuration.getRuntime().getDeveloperSessions();
            boolean developerProvider = developerProviderObject == null ? false : developerProviderObject.booleanValue();
            Collection< ISessionProvider > providers = Configuration.getRuntime().getSessionProviders();
            // The TreeSet removes duplicate type names and sorts them, so the listing is
            // alphabetical and the title's count is of distinct names.
            Set< String > sps = new TreeSet< String >();
            // current maps a type name to every deployed configuration name of that type; app2id
            // maps a configuration name to its combo id; id2Type maps a combo id to its type name
            // and is later passed into the action.
            Map< String, List< String >> current = new HashMap< String, List< String >>();
            Map< String, String > app2id = new HashMap< String, String >();
            Map< String, String > id2Type = new HashMap< String, String >();
            for( ISessionProvider provider : providers )
            {
                sps.add( provider.getTypeName() );
            }

            ComboBox cb = new ComboBox( "select one application that will be able to act as a Session Provider" );
            cb.addItem( CB_ID_NO_PROVIDER, "No Session Provider" );
            cb.addItem( CB_ID_DEVELOPER_PROVIDER, "The Developer Session Provider, intrinsic to the grid" );
            RuntimeUtils.DeployedApplications apps = getRuntimeUtils().listDeployedApplications( false );
            // Ids count up from 2 in key-set order, so three deployed applications get "2", "3"
            // and "4".
            int id = 2;
            for( String confName : apps.confName_hostName_App.keySet() )
            {
                RuntimeUtils.DeployCheck dc = apps.check( confName );
                String typeName = dc.typeName;
                String idString = String.valueOf( id++ );
                cb.addItem( idString, confName + " (" + typeName + "), version [" + dc.version + "]" );
                id2Type.put( idString, typeName );
                app2id.put( confName, idString );
                // Several deployments sharing one type name collect in the same list, which
                // matches granting rights per type name.
                List< String > applications = current.get( typeName );
                if( applications == null )
                {
                    applications = new ArrayList< String >();
                    current.put( typeName, applications );
                }
                applications.add( confName );
            }
            cb.setNavigation( null );
            // Singular when zero or one type name is registered.
            String title = sps.size() <= 1 ? "Registered Session Provider" : "Registered Session Providers";
            VerticalPanel vp = page.add( new VerticalPanel( title, false ) );
            vp.setPadding( false );
            vp.setSpacing( false );
            // Developer mode takes precedence: registered providers are not listed and the
            // developer entry is preselected.
            if( developerProvider )
            {
                vp.add( new HorizontalPanel( Image.Images.BULLET_TINY10.getImage(), new Label(
                        "This grid is currently in developer mode, using the Developer Session Provider. "
                                + "All users, passwords and authentication tokens will be accepted", StyledText.TextStyle.Warning ) ) );
                cb.setSelectedItem( CB_ID_DEVELOPER_PROVIDER );
            }
            else
            {
                if( sps.size() == 0 )
                {
                    vp.add( new HorizontalPanel( Image.Images.BULLET_TINY10.getImage(), new Label(
                            "No Session Provider is registered", StyledText.TextStyle.Warning ) ) );
                    // With nothing registered and developer mode off, the "no provider" entry is
                    // preselected.
                    cb.setSelectedItem( CB_ID_NO_PROVIDER );
                }
                else
                {
                    // List registered session providers
                    for( String sp : sps )
                    {
                        vp.add( new HorizontalPanel( Image.Images.BULLET_TINY10.getImage(), new Label( sp, StyledText.TextStyle.Normal ) ) );
                    }
                    // spa gathers the deployed configuration names whose type is registered,
                    // grouped in sorted type order; a registered type with no deployed application
                    // adds nothing.
                    List< String > spa = new ArrayList< String >();
                    for( String sp : sps )
                    {
                        List< String > list = current.get( sp );
                        if( list != null )
                        {
                            spa.addAll( current.get( sp ) );
                        }
                    }
                    // The heading is plural only when more than one application qualifies.
                    VerticalPanel vpApp = page.add( new VerticalPanel( "Application" + ( spa.size() > 1 ? "s" : "" )
                            + " granted Session Provider rights", false ) );
                    vpApp.setPadding( false );
                    vpApp.setSpacing( false );
                    if( spa.size() == 0 )
                    {
                        vpApp
                                .add( new HorizontalPanel( Image.Images.BULLET_TINY10.getImage(), new Label(
                                        "Currently no installed application has the right to act as a Session Provider",
                                        StyledText.TextStyle.Warning ) ) );
                    }
                    else
                    {
                        for( String sp : spa )
                        {
                            vpApp.add( new HorizontalPanel( Image.Images.BULLET_TINY10.getImage(), new Label( sp, StyledText.TextStyle.Normal ) ) );
                        }
                        // When several applications qualify, only the first one in spa is
                        // preselected in the combo.
                        String currentApplication = spa.get( 0 );
                        String idString = app2id.get( currentApplication );
                        cb.setSelectedItem( idString );
                    }
                }
            }
            VerticalPanel vpSet = page.add( new VerticalPanel( "Grant Session Provider rights to Application", true ) );
            // The button navigates back to this same page, so after the action runs the page is
            // rebuilt from the new configuration.
            Button button = new Button( "Grant", Navigation.toSame(),
                    SelectSessionProviderAction.select( cb, id2Type, sps, developerProvider ) );
            HorizontalPanel hp = vpSet.add( new HorizontalPanel( cb, button ) );
            hp.setSpacing( true );
            VerticalPanel createMultiLineLabel = Factory
                    .createMultiLineLabel(
                            "Decide which application that will be granted the right to act as a Session Provider, i.e. create grid sessions. "
                                    + "The Session Provider ability is granted based on an application's type name. "
                                    + "This implies that if the same application is deployed several times but with different names, "
                                    + "all these application instances will be granted the right if their type name is registered as a Session Provider.",
                            120, StyledText.TextStyle.Normal );
            createMultiLineLabel.add( " " );
            createMultiLineLabel.add( new HorizontalPanel( Image.Images.WARNING16.getImage(), new Label(
                    "The grid needs to be restarted for any changes to the Session Provider to be fully activated" ) ) );
            createMultiLineLabel.setTitle( "Description" );
            createMultiLineLabel.setBorder( false );
            page.add( createMultiLineLabel );
        }
    }

    /**
     * Select a new session provider.
     */
    @Session ( roles = "grid-admin" )
    public static class SelectSessionProviderAction extends CMEntryPoint.CActionHandler
    {
        private static final String PARM_SELECTED_ID = "CB_SELECTED_ID";
        private static final String PARM_DEVELOPER = "CB_DEVELOPER";
        private static final String PARM_CURRENT_COUNT = "CB_CURRENT_COUNT";
        private static final String PARM_CURRENT = "CB_CURRENT_";

        // Rebuilds the page's snapshot from the action parameters, then, if a model manager
        // exists, removes every registered type except the chosen one, adds the chosen type if
        // needed and turns developer mode on or off. The developer flag and registered set are
        // those captured when the page was rendered.
        @Override
        public void doPerformAction( UIRequest request, UIResponse response )
        {
            // A missing count defaults to 0, so no registered types are read and nothing is
            // removed.
            int count = request.getActionParameterInt( PARM_CURRENT_COUNT, 0 );
            boolean developer = request.getActionParameterBool( PARM_DEVELOPER, false );
            Set< String > currentSet = new HashSet< String >();
            for( int i = 0; i < count; i++ )
            {
                // Names are the prefix plus an index, for example CB_CURRENT_0 and CB_CURRENT_1,
                // matching the order select wrote them.
                currentSet.add( request.getActionParameter( PARM_CURRENT + i ) );
            }
            String id = request.getActionParameter( PARM_SELECTED_ID );
            // The selected combo id is itself a parameter name: select adds one parameter per
            // application id with its type name as value. For "0" and "1" no such parameter
            // exists, so typeName is null; for "3" it is the type of the third listed application.
            String typeName = request.getActionParameter( id );
            ModelManager modelManager = getModelManager();
            if( modelManager != null )
            {

                // Every registered type is removed, then developer mode is toggled only when it
                // differs from its state at render time.
                if( typeName == null ) // New session provider is "none" or "developer"
                {
                    for( String tn : currentSet )
                    {
                        ISessionProvider sp = GridModelFactory.getInstance().createSessionProvider();
                        sp.setTypeName( tn );
                        modelManager.perform( new SessionProviderRemove( sp ) );
                    }
                    if( SessionProvidersPage.CB_ID_NO_PROVIDER.equals( id ) )
                    {
                        if( developer )
                        {
                            modelManager.perform( new SessionProviderDeveloper( false ) );
                        }
                    }
                    else if( SessionProvidersPage.CB_ID_DEVELOPER_PROVIDER.equals( id ) )
                    {
                        if( !developer )
                        {
                            modelManager.perform( new SessionProviderDeveloper( true ) );
                        }
                    }
                }
                else // New session provider ID
                {
                    // added records whether the chosen type was already registered; every other
                    // registered type is removed, so at most the chosen type remains.
                    boolean added = false;
                    for( String tn : currentSet )
                    {
                        if( !typeName.equals( tn ) )
                        {
                            ISessionProvider sp = GridModelFactory.getInstance().createSessionProvider();
                            sp.setTypeName( tn );
                            modelManager.perform( new SessionProviderRemove( sp ) );
                        }
                        else
                        {
                            added = true;
                        }
                    }
                    if( !added )
                    {
                        // A second check against the model manager's cached model keeps an add
                        // from being issued for a type the model already holds, even if it was not
                        // in the page's snapshot.
                        Collection< ISessionProvider > cachedSessionProviders = modelManager.getModel().getSessionProviders();
                        boolean alreadyAdded = false;
                        for( ISessionProvider isp : cachedSessionProviders )
                        {
                            if( isp.getTypeName().equals( typeName ) )
                            {
                                alreadyAdded = true;
                                break;
                            }
                        }
                        if( !alreadyAdded )
                        {
                            modelManager.perform( new SessionProviderAdd( typeName ) );
                        }
                    }
                    // Choosing an application switches developer mode off if it was on when the
                    // page was rendered.
                    if( developer )
                    {
                        modelManager.perform( new SessionProviderDeveloper( false ) );
                    }
                }
            }
        }

        /**
         * Create the Action that grants Session Provider rights to the application selected in the combo box.
         * 
         * @return a new Action
         */
        public static Action select( ComboBox cb, Map< String, String > id2Type, Set< String > sps, boolean developerProvider )
        {
            // One slot per application id, one per registered type, and three fixed ones (selected
            // id, developer flag, count); four applications and two types give 4 + 2 + 3 = 9.
            Param[] params = new Param[ id2Type.size() + sps.size() + 3 ];
            int i = 0;
            // Bound to the combo box itself, so the value sent is whatever is selected at submit
            // time.
            params[ i++] = new Param( PARM_SELECTED_ID, cb );
            params[ i++] = new Param( PARM_DEVELOPER, developerProvider );
            for( String id : id2Type.keySet() )
            {
                params[ i++] = new Param( id, id2Type.get( id ) );
            }
            params[ i++] = new Param( PARM_CURRENT_COUNT, sps.size() );
            int spCount = 0;
            for( String sp : sps )
            {
                // Indexes run 0 to n-1 with n written as the count above, matching the read loop
                // in doPerformAction.
                params[ i++] = new Param( PARM_CURRENT + spCount++, sp );
            }
            return new Action( SelectSessionProviderAction.class, params );
        }
    }
}
