package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;

import java.io.IOException;
import java.io.Serializable;
import java.security.Principal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Grid skeleton implementation of the {@code java.security.Principal} interface.
 * An instance of this class represents a principal and its associated data such as roles.
 */
@API
public class GridPrincipal implements Principal, Serializable
{

	/** Class file version */
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/GridPrincipal.java $";

	public static final String[] NO_ROLES = new String[0];

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String[] roles;

	private transient Map<ModuleInfo, Principal> cache;

	private byte[] principalBytes;

	/**
	 * Creates a new user instance with the specified principal name and no
	 * roles or extended attributes.
	 * @param name the principal name.
	 * @throws NullPointerException if name is {@code null}.
	 */
	public GridPrincipal(final String name)
	{
		this(name, Collections.<String>emptyList(), null);
	}

	/**
	 * Creates a new user instance with the specified principal name and roles but no
	 * extended attributes.
	 * @param name the principal name.
	 * @param roles the roles that this user belongs to.
	 * @throws NullPointerException if name or roles is {@code null}.
	 * @throws RuntimeException if roles contains {@code null} values.
	 */
	public GridPrincipal(final String name, final List<String> roles)
    {
        this(name, roles, null);
    }

    /**
     * Creates a new user instance with the specified principal name and
     * extended attributes but no roles.
     * @param name the principal name.
     * @param attributes an object implementing {@code java.security.Principal}
     * which can hold user attributes. It will be serialized and returned as
     * an independent copy by the {@code getWrappedPrincipal} call.
     * @throws NullPointerException if name is {@code null}.
     * @throws RuntimeException if the specified attributes parameter can not be serialized.
     */
    public GridPrincipal(final String name, final Principal attributes)
    {
        this(name, Collections.<String>emptyList(), attributes);
    }

    /**
     * Creates a new user instance with the specified principal name, roles and
     * extended attributes.
     * @param name the principal name.
     * @param roles the roles that this user belongs to.
     * @param attributes an object implementing {@code java.security.Principal}
     * which can hold user attributes. It will be serialized and returned as
     * an independent copy by the {@code getWrappedPrincipal} call.
     * @throws NullPointerException if name or roles is {@code null}.
     * @throws RuntimeException if roles contains {@code null} values.
     * @throws RuntimeException if the specified attributes parameter can not be serialized.
     */
	public GridPrincipal(final String name, final List<String> roles, final Principal attributes)
	{
		if (name == null || roles == null)
		{
			throw new NullPointerException();
		}
		this.name = name;
		if (attributes != null){
		    final ProxyObjectWriter pow = ProxyObjectWriter.getInstance();
		    try {
                pow.writeObject(attributes, Principal.class);
                principalBytes = pow.getBytes();
            } catch (final IOException ioe) {
                throw new RuntimeException("failed to serialize principal", ioe);
            }
		}
		this.roles = roles.toArray(new String[roles.size()]);
		Arrays.sort(this.roles);
	}

    /**
     * {@inheritDoc}
     */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns whether this user belongs to the role specified by the parameter.
	 * @param role the role name.
	 * @return true if the specified role is registered, false otherwise.
	 */
	public boolean isMemberOf(final String role)
	{
		return Arrays.binarySearch(roles, role) >= 0;
	}

	/**
	 * Returns the roles that this user belongs to.
	 * @return the roles, which never is {@code null}.
	 */
	public String[] getRoles()
	{
		return (roles == null) ? NO_ROLES : Arrays.copyOf(roles, roles.length);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean equals(final Object o)
	{
		if (o instanceof GridPrincipal)
		{
			return name.equals(((GridPrincipal)o).name);
		}
		return false;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public String toString()
	{
		return name;
	}

    /**
     * {@inheritDoc}
     */
	@Override
    public int hashCode()
    {
		return name.hashCode();
    }

    /**
     * Returns an instance of the wrapped principal as an independent copy.
     * This can be used when handling objects implementing the
     * {@code java.security.Principal} interface using this principal.
     * @return the wrapped principal, or {@code null} if none was supplied when
     *         this object was created.
     */
    public Principal getWrappedPrincipal() {
        Principal p = null;
        if (principalBytes != null){
            final ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
            synchronized (this) {
                if (cache == null) {
                    cache = new WeakHashMap<ModuleInfo, Principal>();
                }
                else {
                    p = cache.get(mi);
                }
                if (p == null) {
                    final ProxyObjectReader por = ProxyObjectReader.getInstance(principalBytes);
                    try {
                        p = por.readObject(Principal.class);
                        cache.put(mi, p);
                    }
                    catch (final IOException ignore) {}
                }
            }
        }
        return p;
    }
}
