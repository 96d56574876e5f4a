package com.lorrovia.security.xssvalidator;

import java.util.regex.Pattern;

/**
 * Finds SQL injection in a value: a quote that closes a literal followed by SQL, a comment
 * marker, a statement break, or a UNION SELECT, either plain or URL-encoded.
 */
public class SQLInjectionValidator implements IInjectionValidator {
	private static final Pattern SQL = Pattern.compile(
			"('|%27)\\s*((or|and|union)\\b|;|#)|--|/\\*|;\\s*(select|insert|update|delete|drop|exec|create|alter)\\b|\\bunion\\s+(all\\s+)?select\\b",
			Pattern.CASE_INSENSITIVE);

	public boolean validate(String value) {
		return SQL.matcher(value.replace("%20", " ")).find();
	}
}
