/*
 * Exercises the database model factory and the models it returns, run from the command line. A
 * model is loaded by config file name, records are added and deleted through it, and it is then
 * destroyed so that later lookups of the same name load a new instance. It then loads two models
 * from different config files, and finally loads one with overriding properties.
 */
package com.lorrovia.bpm.db.model;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;

import java.util.Properties;

public class Test
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/Attic/Test.java,v 1.5.6.1 2006/12/19 18:50:45 devuser2 Exp $";

	public static void main(String[] args)
		throws Exception
	{
		String configFile = "designer_model.properties";
		// Passes null overrides. A relative name is resolved under the configured config path, and
		// the model is cached under the name as given.
		DatabaseModel databaseModel = DatabaseModelFactory.getDatabaseModel(configFile);

		//THIS SECTION STRESSES THE DATABASE MODEL

			//keys are built with the detail they belong to
			EventServerDetail eventServerDetail1 = new EventServerDetail();
			new EventServerDetail.Key("10.210.1.47", new Long(5), eventServerDetail1);
			eventServerDetail1.pollInterval = new Integer(5);
			eventServerDetail1.status = new Integer(3);
			databaseModel.addEventServerRecord(eventServerDetail1);

			EventServerDetail esDetail1 = new EventServerDetail();
			new EventServerDetail.Key("event type", "event server", "10.210.1.47", new Long(5),
				EventServerDetail.Key.INDEX_SET_3, esDetail1);
			esDetail1.errorLogFile = "pflow_error.log";
			databaseModel.addEventServerRecord(esDetail1);

			//Setup
			String category = "catogory1";
			String system = "system1";
			String fieldName = "fieldName1";
			SetupDetail setupDetail = new SetupDetail();
			new SetupDetail.Key(system, category, fieldName, SetupDetail.Key.INDEX_SET_2, setupDetail);
			setupDetail.description = "hello world";
			databaseModel.addSetupRecord(setupDetail);

			//delete record
			databaseModel.deleteEventServerRecord(new EventServerDetail.Key("event server", "event type",
				"10.210.1.47", new Long(5), EventServerDetail.Key.INDEX_SET_2, null));

			// Removes the model from both factory maps, so the lookup of the same file name below
			// loads a new model instead of returning this one.
			DatabaseModelFactory.destroyDatabaseModel(databaseModel);
			databaseModel = null;

		//THIS SECTION PLAYS WITH MULTIPLE INSTANCES
		System.out.println("**************************");
		String configFile1 = "designer_model.properties";
		String configFile2 = "server_model.properties";
		// Different file names are separate cache keys, so each call loads and caches its own
		// model.
		DatabaseModel databaseModel1 = DatabaseModelFactory.getDatabaseModel(configFile1);
		DatabaseModel databaseModel2 = DatabaseModelFactory.getDatabaseModel(configFile2);

		EventServerDetail eventServerDetail2 = new EventServerDetail();
		new EventServerDetail.Key("10.210.1.47", new Long(5), eventServerDetail2);

		// The same detail object is added to both models.
		databaseModel1.addEventServerRecord(eventServerDetail2);
		databaseModel2.addEventServerRecord(eventServerDetail2);
		DatabaseModelFactory.destroyDatabaseModel(databaseModel1);
		databaseModel1 = null; 
		DatabaseModelFactory.destroyDatabaseModel(databaseModel2);
		databaseModel2 = null; 

		System.out.println("**************************");

		EventServer ces = null;
		String configFile3 = "designer_model.properties";
		Properties overridingProperties = new Properties();
		overridingProperties.setProperty("password", "abcdef");
		// Overrides are merged into the runtime properties only when a model is loaded, which
		// happens here because the earlier model was destroyed. The cast needs the configured
		// model class to implement EventServer.
		ces = (EventServer) 
			DatabaseModelFactory.getDatabaseModel(configFile3, overridingProperties);
		EventServerDetail eventServerDetail3 = new EventServerDetail();
		new EventServerDetail.Key("10.210.1.47", new Long(5), eventServerDetail3);
		ces.changeEventServerRecord(eventServerDetail3);
	}
}
