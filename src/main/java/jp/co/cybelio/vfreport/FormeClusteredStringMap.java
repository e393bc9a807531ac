/*
 * Stores field-name to ClusteredString values in a growable FieldEntry array and serves them both
 * as map lookups and through a cursor-driven entry iteration. The inherited int calcManage packs
 * two 16-bit halves. While values are added through getFieldStack().put, the upper half is the
 * array capacity and the lower half is the count. validFieldData then adds fields the form
 * declares but that have no value, and it repacks calcManage with the count in the upper half and
 * a cursor of 0 in the lower half, the layout that get, next, reset, parseEntity and the debug
 * string read. getCompatibleMap gives a String-valued view over the same entries and cursor.
 */
package jp.co.cybelio.vfreport;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.util.ClusteredString;

final class FormeClusteredStringMap extends FormeAccess.AbstractFormeClusteredStringFieldMap<FormeAccessConnection.ClusteredStringAccess<ClusteredString>> implements FormeFieldCooperationMap {

	/**
	 * Shared placeholder returned by get for any key that matches no entry.
	 */
	private static final FieldEntry EMPTY_CLUSTERED_ACCESS = createClusteredAccess("");

	/**
	 * Entries made here carry a null strImage, so the string accessors are overridden to return
	 * empty strings, and isParsed is fixed at true, so reset does not change what it reports.
	 */
	private static FieldEntry createClusteredAccess(final String fieldName) {
		return new FieldEntry(fieldName, null) {

			@Override
			public String getFullString() {
				return "";
			}

			@Override
			public String getCompatibleString() {
				return "";
			}

			@Override
			public String getNormalizedString() {
				return "";
			}

			@Override
			public boolean isParsed() {
				return true;
			}
		};
	}

	private Map<String, String> compatibleMap;
	private FieldEntry[] entries;

	// デバッグ文字列 {k1=v1, ..., kn=vn} の想定サイズ。初期値は括弧分
	private int strLength = 2;
	/**
	 * Reused between debug-string calls; between uses it holds only the opening brace.
	 */
	private StringBuilder logBuffer;

	@Override
	public FormeAccessConnection.ClusteredStringAccess<ClusteredString> get(Object key) {
		return this.getData(key);
	}

	private FormeAccessConnection.ClusteredStringAccess<ClusteredString> getData(final Object key) {
		int calcTemp = this.calcManage;

		final int ep = calcTemp >>> 16;
		if (0 < ep) {
			// Entries are matched only by comparing the key's hashCode with the stored hash; the
			// first match in insertion order is returned.
			final int hash = key.hashCode();
			final FieldEntry[] entries = this.entries;

			int idx = 0;
			do {
				final FieldEntry entry = entries[idx];
				if (hash == entry.hash) {
					return entry;
				}
			} while (ep > ++idx);
		}
		return EMPTY_CLUSTERED_ACCESS;
	}

	@Override
	public Map.Entry<String, FormeAccessConnection.ClusteredStringAccess<ClusteredString>> next() {
		return nextEntry();
	}

	private FieldEntry nextEntry() {
		final int calcTemp = this.calcManage;
		// The lower half is the cursor: the entry at it is returned and the cursor advances by one
		// while the count in the upper half is kept; no bounds check is made here, so the caller
		// limits calls to the count.
		final short idx = (short)calcTemp;
		final FieldEntry nextTarget = this.entries[idx];
		this.calcManage = calcTemp >>> 16 << 16 | (idx + 1);
		return nextTarget;
	}

	@Override
	public String toString() {
		return this.toDebugString(true);
	}

	private String toDebugString(final boolean isFull) {
		final int ep = calcManage >>> 16;
		if (1 > ep) {
			return "{}";
		}
		final FieldEntry[] entries = this.entries;
		StringBuilder logBuffer = this.logBuffer;
		if (null == logBuffer) {
			logBuffer = new StringBuilder(this.strLength).append('{');
			this.logBuffer = logBuffer;
		}

		int idx = 0;
		if (true == isFull) {
			do {
				if (0 < idx) {
					logBuffer.append(", ");
				}
				FieldEntry data = entries[idx];
				logBuffer.append(data.fieldName).append('=').append(data.getFullString());
			} while (ep > ++idx);
		} else {
			do {
				if (0 < idx) {
					logBuffer.append(", ");
				}
				FieldEntry data = entries[idx];
				logBuffer.append(data.fieldName).append('=').append(data.getCompatibleString());
			} while (ep > ++idx);
		}
		String log = logBuffer.append('}').toString();
		// Truncates back to the opening brace so the next call can reuse the buffer.
		logBuffer.setLength(1);
		return log;
	}

	public Map<String, String> getCompatibleMap() {
		Map<String, String> map = this.compatibleMap;
		if (null == map) {
			// Created lazily and cached; it reads the same entries and advances the same cursor as
			// this map, so iterating either one moves both.
			map = this.compatibleMap = new FormeAccess.AbstractFormeClusteredStringFieldMap<String>(this) {

				// One entry object serves every step, and its key and value follow ptr, so each
				// entry must be read before the next call to next.
				private final Map.Entry<String, String> dummyEntry = new Map.Entry<String, String>() {

					@Override
					public String getKey() {
						return ptr.fieldName;
					}

					@Override
					public String getValue() {
						return ptr.getCompatibleString();
					}

					@Override
					public String setValue(String value) {
						throw new UnsupportedOperationException(String.valueOf(value));
					}
				};

				private FieldEntry ptr;

				@Override
				public String get(Object key) {
					// A missing key yields the placeholder's empty compatible string, not null.
					return FormeClusteredStringMap.this.getData(key).getCompatibleString();
				}

				@Override
				public Map.Entry<String, String> next() {
					this.ptr = nextEntry();
					return dummyEntry;
				}

				@Override
				public String toString() {
					return toDebugString(false);
				}
			};
		}
		return map;
	}

	protected void reset() {
		final int ep = calcManage >>> 16;
		if (0 < ep) {
			final FieldEntry[] entries = this.entries;
			int idx = 0;
			do {
				final FieldEntry entry = entries[idx];
				// Clears the normalisation results on every entry so setNormalizedString can be
				// applied again; the strImage values are kept.
				entry.strImageParsedRawData = null;
				entry.parsed = false;
				entry.hasIVS = false;
			} while (ep > ++idx);
		}
	}

	protected Map<String, ClusteredString> getFieldStack() {
		return new AbstractMap<String, ClusteredString>() {

			@Override
			public ClusteredString put(String key, ClusteredString value) {
				FieldEntry[] array = entries;
				final int calcTemp = calcManage;
				int ep = calcTemp >>> 16;
				final int sp = calcTemp << 16 >>> 16;

				if (ep == sp) {
					// Capacity starts at 5 and doubles when full: 5, 10, 20.
					final int newEp = 0 == ep ? 5 : ep << 1;
					final FieldEntry[] newArray = new FieldEntry[newEp];
					if (0 < sp) {
						System.arraycopy(array, 0, newArray, 0, sp);
					}
					array = newArray;
					entries = newArray;
					ep = newEp;
				}

				// Keys are not checked for duplicates here; a repeated key adds a second entry,
				// and get returns the first.
				array[sp] = new FieldEntry(key, value);
				calcManage = ep << 16 | (sp + 1);
				// The estimate grows by the key length plus 3 for the ", " separator and '='; key
				// "ab" with value "xyz" adds 8.
				strLength += (3 + key.length());
				if (null != value) {
					strLength += value.length();
				}
				return null;
			}

			@Override
			public Set<java.util.Map.Entry<String, ClusteredString>> entrySet() {
				return null;
			}

			@Override
			public boolean equals(Object obj) {
				// Equality means the other map holds the very same entries array.
				return ((FormeClusteredStringMap)obj).entries == FormeClusteredStringMap.this.entries;
			}
		};
	}

	// 帳票のフィールドのうち未登録のものを空の値で追加する
	protected void validFieldData(final Collection<FieldBaseData> fields, final FormInfo formInfo) {
		FieldEntry[] array = this.entries;
		int calcTemp = this.calcManage;
		int ep = calcTemp >>> 16;
		int sp = calcTemp << 16 >>> 16;

		for (FieldBaseData field : fields) {
			final String fieldName = field.strFieldName;
			final int hash = fieldName.hashCode();
			boolean isFind = false;
			int i = 0;
			// Searches the sp filled slots by hash; because sp grows as fields are appended, a
			// field name repeated in fields is added only once.
			while (sp > i) {
				FieldEntry access = array[i];
				if (hash != access.hash) {
					i++;
					continue;
				}
				isFind = true;
				final ClusteredString image = access.strImage;
				// A value put as null is replaced with an empty ClusteredString so that the
				// entry's string accessors have an object to read.
				if (null == image) {
					access.strImage = formInfo.getClusteredString("");
				}
				break;
			}

			if (!isFind) {
				if (ep == sp) {
					final int newEp = 0 == ep ? 5 : ep << 1;
					final FieldEntry[] newArray = new FieldEntry[newEp];
					if (0 < sp) {
						System.arraycopy(array, 0, newArray, 0, sp);
					}
					array = newArray;
					this.entries = newArray;
					ep = newEp;
				}

				array[sp++] = createClusteredAccess(fieldName);
				strLength += (3 + fieldName.length());
			}
		}

		// 以降は上位16ビットを件数、下位16ビットを走査位置として扱う
		calcTemp = sp << 16;
		this.calcManage = calcTemp;
	}

	// 数値文字参照(&#nnn; / &#xhhh;)を文字に展開する
	protected void parseEntity(final XmlFormInfo xmlFormInfo) {
		// Each entry is rebuilt through xmlFormInfo only when at least one reference in it
		// decodes; "A&#66;C" becomes "ABC".
		final int ep = this.calcManage >>> 16;
		if (0 < ep) {
			final FieldEntry[] entries = this.entries;
			int idx = 0;
			StringBuilder buffer = null;
			do {
				FieldEntry entry = entries[idx];
				CharSequence raw = entry.getFullString();
				int len = raw.length();
				if (0 < len) {
					boolean isTarget = false;
					int pos = 0;
					char pre = 0, ch;
					do {
						ch = raw.charAt(pos);
						// The body scan starts two characters after '#', so the character right
						// after '#' is never taken as the terminator.
						if ('&' == pre && '#' == ch && len > pos + 2) {

							boolean isTerminated = false;
							final int entityStart = pos - 1;
							int entityEnd = -1;
							int start = pos + 1;
							int i = pos + 2;
							while (true) {
								ch = raw.charAt(i);
								if (';' == ch) {
									isTerminated = true;
									entityEnd = i + 1;
								} else {
									pos++;
									if (len > ++i) {
										continue;
									}
								}

								// An unterminated reference, or one whose value is not a valid
								// code point, leaves the text unchanged.
								if (isTerminated) {
									int radix = 10;
									final char radixMark = raw.charAt(start);
									// A leading x or X switches to hexadecimal, so "&#x41;" and
									// "&#65;" both give 'A'.
									if ('X' == radixMark || 'x' == radixMark) {
										radix = 16;
										start++;
									}

									final String numStr = raw.subSequence(start, i).toString();
									// Digits are parsed without validation; a non-numeric body
									// such as "&#;" is left as text.
									int cp;
									try {
										cp = Integer.parseInt(numStr, radix);
									} catch (NumberFormatException e) {
										cp = -1;
									}
									// 1114111 is U+10FFFF, the highest Unicode code point.
									if (0 <= cp && 1114111 >= cp) {

										if (!isTarget) {
											// On the first decoded reference, the prefix, the
											// decoded character and the rest are copied into a
											// buffer, and scanning continues in that buffer just
											// after the new character.
											buffer = new StringBuilder(len).append(raw, 0, entityStart).appendCodePoint(cp);
											pos = buffer.length() - 1;
											if (len > entityEnd) {
												buffer.append(raw, entityEnd, len);
											}
											len = buffer.length();
											raw = buffer;
											isTarget = true;
											break;
										}
										// Later references are replaced in place; pos moves to the
										// last char of the inserted text so scanning resumes right
										// after it.
										buffer.delete(entityStart, entityEnd);
										if (true == Character.isSupplementaryCodePoint(cp)) {
											final char[] supplemental = Character.toChars(cp);
											buffer.insert(entityStart, supplemental);
										} else {
											buffer.insert(entityStart, (char)cp);
										}
										len = buffer.length();
										pos = entityStart + Character.charCount(cp) - 1;
									}
								}
								break;
							}
						}
						pre = ch;
					} while (len > ++pos);

					if (isTarget) {
						entry.strImage = xmlFormInfo.getClusteredString(buffer.toString());
					}
				}
			} while (ep > ++idx);
		}
	}

	private static class FieldEntry implements Map.Entry<String, FormeAccessConnection.ClusteredStringAccess<ClusteredString>>, FormeAccessConnection.ClusteredStringAccess<ClusteredString> {

		private final int hash;
		private final String fieldName;

		private ClusteredString strImage;
		private boolean parsed;
		private String strImageParsedRawData;

		private boolean hasIVS;

		public FieldEntry(final String fieldName, final ClusteredString strImage) {
			super();
			this.fieldName = fieldName;
			this.hash = fieldName.hashCode();
			this.strImage = strImage;
		}

		@Override
		public final String getKey() {
			return fieldName;
		}

		@Override
		public final FormeAccessConnection.ClusteredStringAccess<ClusteredString> getValue() {
			return this;
		}

		@Override
		public final FormeAccessConnection.ClusteredStringAccess<ClusteredString> setValue(FormeAccessConnection.ClusteredStringAccess<ClusteredString> value) {
			// Values cannot be replaced through the entry; the call is ignored and returns null.
			return null;
		}

		public final boolean isIVS(int cp) {
			return ClusteredString.isIVS(cp);
		}

		public final boolean hasIVS() {
			return this.hasIVS;
		}

		public final ClusteredString getClusteredString() {
			return this.strImage;
		}

		public String getFullString() {
			return this.strImage.getFullString();
		}

		public String getCompatibleString() {
			return this.strImage.getCompatibleString();
		}

		public boolean isParsed() {
			return parsed;
		}

		public final void setNormalizedString(String normalized) {
			// This counts chars, not code points; the loop steps by code point, so a surrogate
			// pair is tested as one value.
			final int codePointLength = normalized.length();
			int cp;
			for (int idx = 0; codePointLength > idx; idx += Character.charCount(cp)) {
				cp = normalized.codePointAt(idx);
				if (true == ClusteredString.isIVS(cp)) {
					// hasIVS is set only here and cleared by reset, so a single IVS code point
					// anywhere marks the entry.
					hasIVS = true;
					break;
				}
			}
			strImageParsedRawData = normalized;
			parsed = true;
		}

		public String getNormalizedString() {
			return strImageParsedRawData;
		}
	}
}
