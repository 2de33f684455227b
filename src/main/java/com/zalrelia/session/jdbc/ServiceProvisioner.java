/*
 * Keeps an in-memory table of service configurations in step with a database table. Each
 * performProcess reads every row and builds a TransmitterConfig for each row with a non-empty
 * service_id. It then adds that config, replaces a differing entry, or marks a matching one
 * enabled. removeStaleServices afterwards drops entries no row marked and clears the mark on the
 * rest, so the enabled flag works as a seen-this-pass marker shared by the two methods.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.SimpleGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

public class ServiceProvisioner extends JdbcSession {
	/**
	 * Keyed by service_id. Each value's host name holds that same id, which removeStaleServices
	 * uses as the key when removing.
	 */
	private Hashtable services = new Hashtable();

	private PreparedStatement selectStatement;

	public ServiceProvisioner(
		int id,
		int type,
		SimpleGateway gateway) {
		super(id, type, gateway);
	}

	public void finalize() {
		super.finalize();

		services.clear();
		services = null;

		selectStatement = null;
	}

	/**
	 * Also called from performProcess, so a refresh resets the operation timer for each row
	 * already cached.
	 */
	public boolean containsService(String serviceId) {
		resetOperationTimer();

		return services.containsKey(serviceId);
	}

	public TransmitterConfig getService(String serviceId) {
		resetOperationTimer();

		return (TransmitterConfig)services.get(serviceId);
	}

	protected void addService(String serviceId, TransmitterConfig config) {
		services.put(serviceId, config);
	}

	/**
	 * Same put as addService; the replaced config object is discarded.
	 */
	protected void updateService(String serviceId, TransmitterConfig config) {
		services.put(serviceId, config);
	}

	/**
	 * Sweep after a full pass: an entry still disabled was not seen in the table and is removed,
	 * while seen entries are set back to disabled so the next pass must see them again. Example:
	 * with A and B cached and only A in the table, A was enabled by the pass and is now disabled,
	 * and B stayed disabled and is removed.
	 */
	private void removeStaleServices() {
		for (
			Enumeration list = services.elements();
			list.hasMoreElements();
			) {
			TransmitterConfig serviceConfig = (TransmitterConfig)list.nextElement();

			if (! serviceConfig.isEnabled()) {
				SimpleLogger.log(
					"ProvisionServant(" + getName2() + ").process : " +
						"service(" + serviceConfig.getHostName() + ") is removed !",
					1152921513196781568L);

				services.remove(serviceConfig.getHostName());
			}
			else {
				serviceConfig.setEnabled(false); // will be reset if in provision database
			}
		}
	}

	/**
	 * Returns DDL by masked db type, with id as an auto-increasing primary key, or null for other
	 * types.
	 */
	protected String createTable(int dbType) {
		// create table with an IDENTITY key
		if (ConnectionType.typeMask(dbType) == 196608) {
			return
				"CREATE TABLE " + getTableName() +  " (" +
					"id\t\t\t\tint\t\t\tIDENTITY(1, 1)\t\t\t\t\tPRIMARY KEY," +
					"service_id\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNOT NULL," +
					"src_id\t\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNOT NULL," +
					"msg_src\t\t\tvarchar(50)                                 NULL," +
					"msg_content\t    varchar(50)                                 NULL," +
					"status\t\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL" +
				")";
		}
		// create table for mysql
		else if (ConnectionType.typeMask(dbType) == 131072) {
			return
				"CREATE TABLE " + getTableName() +  " (" +
					"id\t\t\t\tbigint(20)\t\t\t\t\t\t\t\t\tAUTO_INCREMENT," +
					"service_id\t\tvarchar(50)\t\t\t\t\t\t\t\t\tNOT NULL," +
					"src_id           varchar(50)                                 NOT NULL," +
					"msg_src          varchar(50)                                 NULL," +
					"msg_content      varchar(50)                                 NULL," +
					"status\t\t\tint\t\t\tDEFAULT 0\t\t\t\t\t\tNOT NULL," +
					"PRIMARY KEY(id)" +
				")";
		}
		// create no table for the other db types
		else {
			return null;
		}
	}

	/**
	 * Reads the whole table on every call. A later row with the same service_id is compared
	 * against what an earlier row stored, so the last differing row wins.
	 */
	protected boolean performProcess() {
		try {
			ResultSet result = selectStatement.executeQuery();

			while (result.next()) {
				String serviceId = result.getString("service_id");

				// Rows with a null or empty service_id are ignored and so keep no entry alive.
				if (serviceId != null && serviceId.length() > 0) {
					TransmitterConfig tempServiceConfig = new TransmitterConfig();

					tempServiceConfig.setHostName     (result.getString("service_id"));
					tempServiceConfig.setUserName     (result.getString("src_id"));
					tempServiceConfig.setPassword     (result.getString("msg_src"));
					tempServiceConfig.setDatabaseName (result.getString("msg_content"));
					tempServiceConfig.setTimeout      (result.getInt   ("status"));

					if (containsService(serviceId)) {
						TransmitterConfig oldServiceConfig = getService(serviceId);

						// When matches reports no change, the cached object is kept and only
						// marked seen; otherwise the fresh config replaces it and is the one
						// marked.
						if (tempServiceConfig.matches(oldServiceConfig)) {
							oldServiceConfig.setEnabled(true);
						}
						else {
							SimpleLogger.log(
								"ProvisionServant(" + getName2() + ").process : " +
									"service(" + serviceId + ") is updated !",
								1152921513196781568L);

							updateService(serviceId, tempServiceConfig);

							tempServiceConfig.setEnabled(true);
						}
					}
					else {
						SimpleLogger.log(
							"ProvisionServant(" + getName2() + ").process : " +
								"service(" + serviceId + ") is added !",
							1152921513196781568L);

						addService(serviceId, tempServiceConfig);

						tempServiceConfig.setEnabled(true);
					}
				}
			}

			result.close();

			// Runs only after every row has been read, so each present service has had the chance
			// to mark its entry.
			removeStaleServices();

			return true;
		}
		catch (Exception e) {
			SimpleLogger.log(
				"ProvisionServant(" + getName2() + ").process : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"ProvisionServant(" + getName2() + ").process : " +
					"unexpected exit !",
				-9223372028264841216L);


			return false;
		}
	}

	/**
	 * Prepares the full-table select with a 15-second timeout before super.login; a null
	 * connection or any exception gives false.
	 */
	public boolean login() {
		try {
			JdbcConnection connection = (JdbcConnection)getConnection();
			if (connection == null) {
				SimpleLogger.log(
					"ProvisionServant(" + getName2() + ").login : " +
						"connection is null !",
					-9223372028264841216L);

				return false;
			}

			selectStatement = connection.prepareStatement(
				"select * from " + getTableName());

			selectStatement.setQueryTimeout(15);

			return super.login();
		}
		catch (Exception e) {
			SimpleLogger.log(
				"ProvisionServant(" + getName2() + ").login : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"ProvisionServant(" + getName2() + ").login : " +
					"unexpected exit !",
				-9223372028264841216L);

			return false;
		}
	}

	/**
	 * Closes the select, then defers to super.logout; the cached services are left in place.
	 */
	public boolean logout() {
		try {
			if (selectStatement != null) {
				selectStatement.close();
			}

			return super.logout();
		}
		catch (Exception e) {
			SimpleLogger.log(
				"ProvisionServant(" + getName2() + ").logout : " +
					e.getMessage(),
				-9223372028264841216L);

			SimpleLogger.log(
				"ProvisionServant(" + getName2() + ").logout : " +
					"unexpected exit !",
				-9223372028264841216L);

			return false;
		}
	}
}
