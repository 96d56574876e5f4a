package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Provide information about a securable object that is associated with a category/object resource.
 * 
 * 
 */

public interface SecurableNodeDescriptor {
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/SecurableNodeDescriptor.java,v 1.12.6.1 2006/12/19 18:56:33 devuser3 Exp $";

	/**
	 * In the report content tree, setNode stores a node only on the root.
	 */
	Object getNode() throws LocalizedException;

	String getNodeName() throws LocalizedException;

	/**
	 * SU names join their parts with "$_$". A report field's name is the report name, "$_$" and
	 * the field name.
	 */
	String getSUName() throws LocalizedException;

	/**
   * Return the id of the node.
   */
	Object getNodeId() throws LocalizedException;

	/**
	 * Node based on name
	 */

	String getNodeBasedOnName() throws LocalizedException;

	/**
	 * 
	 * Description for the securable. Used by UI to add some description to the leafs.
	 * 
	 * @return node/object's description
	 * @exception LocalizedException
	 *              in case of failure
	 */
	String getDescription() throws LocalizedException;

	/**
   * Procesing type is, if this node can be secured, or its a sort of a control behavior node/method
   */
	int getNodeProcType() throws LocalizedException;

	/**
   * Return path type of underlying securable - code based, just to enforce a sort of type for now
   */
	String getNodeType();

	/**
	 * Get the long equiv of the node type.
	 */
	String getNodeTypeName() throws LocalizedException;

	/**
	 * Get the name of the corresponding rule type.
	 */
	String getSUTypeName();

	/**
	 * For now, just a pass through
	 */
	String getAliasName();

	/**
	 * Define the default permission for the node. This is used to build the securable tree.
	 */
	String getDefaultAccess() throws LocalizedException;

	/**
	 * Check if container is for one or many node
	 */
	boolean isNodeOccuring() throws LocalizedException;

	/**
   * Return the maximum occurance count of the node
   */
	int getMaxOccursCount() throws LocalizedException;

	/**
	 * Return the occurance count of a node
	 */
	int getMaxOccursCount(Object node) throws LocalizedException;

	/**
	 * This is the SU name to use when the node is occurring, as isNodeOccuring reports.
	 */
	String getSUNameForOccNode() throws LocalizedException;

	/**
	 * Return parent name if subobject, like record for entity; else return null
	 */
	String getSubObjectName();

	// Node status
	/**
   * A flag will be set only when add/update operation has been performed on this node.
   */
	void setStatus(String status) throws LocalizedException;

	/**
   * Indicate that any status is done - i.e the node status flag has been updated in db.
   */
	void removeStatus() throws LocalizedException;

	/**
	 * Report fields answer false here. The report root answers true and returns the report fields
	 * from getChildren.
	 */
	boolean nodeHasChildren() throws LocalizedException;
	/**
   * Get available children of this descriptor. 
   * @return a NodeEnumeration
   */
	NodeEnumeration getChildren() throws LocalizedException;

}
