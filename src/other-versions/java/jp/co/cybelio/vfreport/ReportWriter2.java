/*
 * Places report records into the current subform and grows records whose autolink fields repeat.
 * SetRecord may wait for free memory or a shared priority flag, then SetRecordEx finds the named
 * record, checks that it fits, moves to a linked subform through CheckSubRepeatAreaAndMake when it
 * does not, copies the record's lines, boxes, masks and fields to the current offset, and advances
 * that offset. Each record name owns an AreaExtendMode in ExtendModeTable that keeps repeat counts
 * and requested, allowed and extended sizes across calls. Growth stays pending in
 * Inf.nMaxAddHeight plus nMaxAddHeightSave until ReLocationLineAndBox4SelfLinkAndAddOffset
 * stretches lines and boxes and moves the offset.
 */
package jp.co.cybelio.vfreport;

import java.util.Hashtable;
import java.util.StringTokenizer;

import jp.co.cybelio.util.sprintf;

/**
 * Per-instance placement state lives in the fields below, while the static lock objects and
 * counters are shared by every instance that enables record synchronization.
 */
public class ReportWriter2 extends ReportWriter {
	public static final String cvsid = "$Revision: 5.19 $";
	
	/**
	 * Mode of the record handled by the current SetRecordEx call; extModeSave holds the previous
	 * one so that recoverUnextended can put it back when a call gives up.
	 */
	private AreaExtendMode extMode = null;
	private AreaExtendMode extModeSave;
	/**
	 * Shift applied to the last normally copied record; the extension path of SetRecordEx reuses
	 * it through CopyField(rc, shift, ...) so that repeated autolink fields line up with that
	 * record.
	 */
	private int nBaseX, nBaseY;
	/**
	 * Added height held back when ReLocationLineAndBox4SelfLinkAndAddOffset runs with addOffset
	 * false; it is added to the offset and cleared by the next call with addOffset true or by
	 * finalizeSequence.
	 */
	private int nMaxAddHeightSave = 0;
	private ExtendModeTable extTable = new ExtendModeTable();
	/**
	 * Starts true and becomes true again whenever a record without flag bit 2 is placed or a page
	 * is put out; SetRecordEx reads it when adjusting nMeisaiPutCount.
	 */
	private boolean resetRec = true;
	/**
	 * Set once any record is output, so ReportOutputBeforeProcess runs SubFormOverLineAdd only for
	 * pages that received records; PageOutAfterProcess clears it.
	 */
	private boolean overLineAdd = false;
	protected final static int AUTOLINKBUFUNIT = 100;
	/**
	 * When true, ReLocationLineAndBox4SelfLink also stretches lines lying on the record that were
	 * not copied with reason 4.
	 */
	protected boolean fExtendHalfwayLine = false;

	/**
	 * Only instances built with this property use the priority flag, the instance count and
	 * lockRecord; the others call SetRecordEx directly.
	 */
	private boolean synchronize = false;
	/**
	 * Static flag meaning no instance holds priority; the holder skips the free-memory wait in
	 * SetRecord.
	 */
	private static boolean givePriority = true;
	private boolean hasPriority;
	private long minFreeMem;
	/**
	 * Number of open synchronized instances; SetRecord sleeps countInstance times 100 milliseconds
	 * between memory checks, e.g. 300 ms with three instances.
	 */
	private static int countInstance = 0;
	private static Object lockRecord = new Object();
	private static Object lockPriority = new Object();
	private static Object lockCount = new Object();

	/**
	 * Reads the synchronization switch, the free-memory threshold (default 1000000 bytes) and the
	 * halfway-line switch; a synchronized instance takes priority if it is free and adds itself to
	 * the instance count.
	 */
	ReportWriter2(GlobalVariable global, VfrPrinter engine) {
		super(global, engine);
		synchronize = global.props.getProperty(
			"ReportWriter.SynchronizeRecordProcess", false);
		minFreeMem = global.props.getProperty(
			"ReportWriter.MinFreeMemory", 1000000);
		fExtendHalfwayLine = props.getProperty("ReportWriter", 
			"ExtendHalfwayLine", false);	
		if (synchronize) {
			synchronized (lockPriority) {
				hasPriority = givePriority;
				givePriority = false;
			}
			synchronized (lockCount) {
				countInstance ++;
			}
		}
	}
	
	/**
	 * Hands priority back if this instance held it and removes it from the instance count, so
	 * waiting instances sleep for shorter times.
	 */
	@Override
	public void close() {
		if (synchronize) {
			synchronized (lockPriority) {
				if (hasPriority) {
					givePriority = true;
				}
			}
			synchronized (lockCount) {
				countInstance --;
			}
		}
	}
	
	/**
	 * Claims priority only when a memory threshold is set and no instance holds it; the flags are
	 * read and written under lockPriority so two instances cannot both claim it.
	 */
	private void checkPriority() {
		if (minFreeMem > 0) {
			synchronized (lockPriority) {
				if (givePriority) {
					hasPriority = true;
					givePriority = false;
				}
			}
		}
	}
	
	@Override
	public void SetRecord(String strName, int nHeight, String strField,
		String strAddHeight, int force) {

		// Without priority the loop repeats until free memory reaches minFreeMem or this instance
		// wins priority; setting freemem to minFreeMem in the other branch makes the loop
		// condition false at once.
		if (synchronize) {
			long freemem = 0;
			if (minFreeMem > 0 && !hasPriority) {
				freemem = Runtime.getRuntime().freeMemory();
				checkPriority();
			}
			else {
				freemem = minFreeMem;
			}
			while (freemem < minFreeMem &&
				   !hasPriority) {
				try {   // wait before checking free memory again
					Thread.currentThread().sleep(countInstance * 100);
				} 
				catch (InterruptedException ex) {
				}
				checkPriority();
				freemem = Runtime.getRuntime().freeMemory();
			}

			// All synchronized instances share lockRecord, so only one of them places a record at
			// a time.
			synchronized (lockRecord) {
				SetRecordEx(strName, nHeight, strField, strAddHeight, force);
			}

		}
		else {
			SetRecordEx(strName, nHeight, strField, strAddHeight, force);
		}
	}

	/**
	 * Results are reported through global.GlobalReturnCode and the shared Inf state; strField and
	 * strAddHeight use the "[a|b]" form read by parseStringArray and parseIntArray.
	 */
	public void SetRecordEx(String strName, int nHeight, String strField,
			String strAddHeight, int force) {
		String[] fields = parseStringArray(strField);
		int[] addHeights = parseIntArray(strAddHeight);

		if (isDebugMode(8)) {
			debugPrint(
				"-------ReportWriter2#setRecord({0},{1},{2},{3},{4})-------",
				8,
				new Object[] {
					strName,
					new Integer(nHeight),
					strField,
					strAddHeight,
					new Integer(force) });
		}

		StringBuffer b = new StringBuffer();
		double dAddRecord = 0.0;
		
		double dRecordSize = 0.0;
        int nPos = 0, j = -1;
        
		// Switching to another record's mode first finalizes the previous mode's sequence, which
		// flushes any allowed but unapplied extension into nMaxAddHeight and the offset.
		extModeSave = extMode;
		extMode = extTable.getMode(strName);
		if (extMode != extModeSave && extModeSave != null) {
			extModeSave.finalizeSequence();
		}
		// nHeight is the mode word: 0 judges and outputs, 1 outputs without judging, 2 judges and
		// extends, 3 extends without judging, and a negative value only judges.
		extMode.setMode(nHeight, fields, addHeights, preventExtension);

		// The "(Null)" record resets the record index and undoes the mode switch without placing
		// anything.
		if (strName.equalsIgnoreCase("(Null)")) {
			Inf.nRecordIndex = 0;
			recoverUnextended(fields);
			return;
		}

		if (Inf.nSubFormIdx < 0 && nPreservedSubFormIdx > 0) {
			Inf.nSubFormIdx = nPreservedSubFormIdx;
			nPreservedSubFormIdx = -1;
		}

		// Without a current subform there is nowhere to place the record, so the call fails with
		// -131 after undoing the mode switch.
		if (Inf.nSubFormIdx <= 0) {
			global.GlobalReturnCode = -131;
			recoverUnextended(fields);
			return;
		}

		SubForm s = Inf.SubForms[Inf.nSubFormIdx - 1];
		
		// Applies any allowed autolink size not yet turned into height; the offset moves only when
		// this call is not itself an extension.
		extMode.supplementHeight();
		ReLocationLineAndBox4SelfLinkAndAddOffset(! extMode.getIfExtend());
		// size of the records registered by AddCheckRecordName
		if (extMode.getIfJudge() && Inf.nCheckAddRecordC != 0) {
			// Records registered by AddCheckRecordName add their length and requested autolink
			// size to dAddRecord so the fit check reserves room for them; names no longer found
			// are skipped.
			for (int i = 0; i < Inf.nCheckAddRecordC; i ++) {
				for (j = 0; j < Inf.nRecordCnt; j ++) {
					if (Inf.Records[j].strName.
							equalsIgnoreCase(Inf.strAddRecordName[i])) {
						break;
					}
				}
				if (j == Inf.nRecordCnt) {
					continue;
				}
				dAddRecord += GetDoubleRecordLength(Inf.Records[j], s);
				AreaExtendMode sub = extTable.getMode(Inf.Records[j].strName);
				if (sub != null) {
					sub.calculateAutoLinkSize(Inf.Records[j], s);
					int nAutoLinkSize = sub.getRequestedAutoLinkSize();
					if (nAutoLinkSize > 0) {
						dAddRecord += nAutoLinkSize;
					}
				}
			}
		}
		// The registered names serve a single call and are dropped here whether or not they were
		// used.
		Inf.nCheckAddRecordC = 0;
		if (extMode.getIfOutput() && !extMode.getIfExtend() && addHeights != null) {
			extMode.initProcessed();
		}
		// nReIndex keeps the one-based index of the previous record for the detail-count logic
		// below; the search prefers the last same-named record in the current subform and then
		// falls back to any subform.
		int nReIndex = Inf.nRecordIndex;
		int nRecIdx = Inf.nRecordCnt - 1;
		for (; nRecIdx >= 0; nRecIdx--) {
			if (Inf.nSubFormIdx == Inf.Records[nRecIdx].nSubFormIdx + 1) {
				if (strName.equalsIgnoreCase(Inf.Records[nRecIdx].strName)) {
					break;
				}
			}
		}

		if (nRecIdx < 0) {
			for (nRecIdx = Inf.nRecordCnt - 1; nRecIdx >= 0; nRecIdx--) {
				if (strName.equalsIgnoreCase(Inf.Records[nRecIdx].strName)) {
					break;
				}
			}
		}
		if (nRecIdx < 0) {
			global.GlobalReturnCode = -132;
			recoverUnextended(fields);
			return;
		}
		if (isDebugMode(8)) {
			debugPrint(
				"   Inf.nSubFormIdx={0} Record.nSubFormIdx={1} nRecIdx={2}",
				8,
				new Object[] {
					new Integer(Inf.nSubFormIdx),
					new Integer(Inf.Records[nRecIdx].nSubFormIdx),
					new Integer(nRecIdx)});
		}

		RecordData r = Inf.Records[nRecIdx];
		
		// Saved so recoverUnextended can restore the allowed size if this call fails.
		extMode.preserveAutoLinkSize();
		if (!extMode.getIfExtend()) {
            // A normal record's size is its area extent along the subform direction, or an
            // inch-based length, e.g. resolution 600, nBaseInch 6, nInchNum 2 gives 200.
            int nMeisai = GetIntRectangleHeight(r.rcArea, s.nDir);

            dRecordSize = (r.nBaseInch == 0) ? nMeisai : GetDoubleRecordLength(r, s);
		}
		// Normal records add the requested autolink growth to the fit check, while an extension
		// call measures only the allowed growth.
		if (fields != null) {
			extMode.calculateAutoLinkSize(fields, r, s);
			if (! extMode.getIfExtend()) {
				dAddRecord += extMode.getRequestedAutoLinkSize();
			}
			else {
				dRecordSize = extMode.getAllowedAutoLinkSize();
			}
		}

		// Set-back is -1 while unset; the fit check subtracts it only when preventExtension is on
		// and the value is zero or more.
		int nSB = extMode.getSetBack();
		
		if (extMode.getIfJudge()) {
			
			if (s.nDir != 0) {
				// Far edge of the record along the subform, e.g. offset 100, added 0, size 50 and
				// area top 200 give 350, which overflows a bottom of 340.
				nPos = (int)(Inf.dSubFormOffY + dAddRecord + dRecordSize + s.rcArea.top);
				
                if (preventExtension && nSB >= 0) {
                	nPos -= nSB;
                }
                
                if (isDebugMode(8)) {
					debugPrint(
						"** RW2: dSubFormOffY={0} dAddRecord={1} dRecordSize={2} "
							+ "rcArea.top={3} **",
						8,
						new Object[] {
							new Double(Inf.dSubFormOffY),
							new Double(dAddRecord),
							new Double(dRecordSize),
							new Integer(s.rcArea.top)});
					debugPrint(
						"** RW2:      nPos={0} rcArea.bottom={1}",
						8,
						new Object[] {
							new Integer(nPos),
							new Integer(s.rcArea.bottom)});
				}
                // A record ending on or before the bottom edge fits and needs no change.
                if (nPos <= s.rcArea.bottom) {
                }
                else {
	            	// Index and offset are saved because CheckSubRepeatAreaAndMake may switch Inf
	            	// to the linked subform and reset its offset.
	            	int orgFormIdx = Inf.nSubFormIdx;
	            	int orgOffY = Inf.nSubFormOffY;
	                // A forced record, or one with no usable linked subform, fails with -133; an
	                // extension is marked broken so the next normal copy goes through
	                // CopyFieldsInRecord, and pending height is applied.
	                if (force != 0 || !CheckSubRepeatAreaAndMake(strName)) {
	                	if (isDebugMode(8)) {
				            debugPrint(
				            	"*****  OUT OF FORM *****",
				            		8,
				            		new Object[] {});
	                	}
		                global.GlobalReturnCode = -133;
		                if (extMode.getIfExtend() && ! extMode.getBreak()) {
		                	extMode.setBreak(true);
		                }
		                recoverUnextended(fields);
		                ReLocationLineAndBox4SelfLinkAndAddOffset(true);
		                return;
	                }
	                // normalize must apply pending height to the old subform, so its index and
	                // offset are restored for that call and then switched back to the linked
	                // subform starting at s.nOffset.
	                if (extMode.getIfExtend()) {
	                	int nIdxSave = Inf.nSubFormIdx;
	                	Inf.nSubFormIdx = orgFormIdx;
	                	Inf.nSubFormOffY = orgOffY;
						Inf.dSubFormOffY = Inf.nSubFormOffY;
	                	extMode.normalize();
	                	Inf.nSubFormIdx = nIdxSave;
	                	Inf.nSubFormOffY = s.nOffset;
						Inf.dSubFormOffY = Inf.nSubFormOffY;
	                }
	                // CheckSubRepeatAreaAndMake may have moved Inf.nRecordIndex to the same-named
	                // record in the linked subform, so the record index is taken from it.
	                nRecIdx = Inf.nRecordIndex - 1;
	            }
			}
			else {
				// Horizontal subforms run the same check against the right edge using X offsets.
				nPos = (int)(Inf.dSubFormOffX + dAddRecord + dRecordSize + s.rcArea.left);

                if (preventExtension && nSB >= 0) {
                	nPos -= nSB;
                }
                
                if (nPos <= s.rcArea.right) {
                }
                else {
	            	int orgFormIdx = Inf.nSubFormIdx;
	            	int orgOffX = Inf.nSubFormOffX;
                    if (force != 0 || !CheckSubRepeatAreaAndMake(strName)) {
		                global.GlobalReturnCode = -133;
		                if (extMode.getIfExtend() && ! extMode.getBreak()) {
		                	extMode.setBreak(true);
		                }
		                recoverUnextended(fields);
		                ReLocationLineAndBox4SelfLinkAndAddOffset(true);
		                return;
		            }
	                if (extMode.getIfExtend()) {
	                	int nIdxSave = Inf.nSubFormIdx;
	                	Inf.nSubFormIdx = orgFormIdx;
						Inf.nSubFormOffX = orgOffX;
	                	Inf.dSubFormOffY = Inf.nSubFormOffY;
	                	extMode.normalize();
	                	Inf.nSubFormIdx = nIdxSave;
	                	Inf.nSubFormOffX = s.nOffset;
						Inf.dSubFormOffX = Inf.nSubFormOffX;
	                }
                    nRecIdx = Inf.nRecordIndex - 1;
                }
            }
        }

		// Judge-only calls stop here with return code 0 after the fit check has moved subforms if
		// needed.
		if (!extMode.getIfOutput()) {
			global.GlobalReturnCode = 0;
			return;
		}
		
		// ss can differ from s when the record moved to a linked subform, so placement from here
		// on uses ss.
		SubForm ss = Inf.SubForms[Inf.nSubFormIdx - 1];
		
		// An extension on a vertical subform is sized by adjustRecordHeight, which trims it to the
		// growth still outstanding.
		if (extMode.getIfExtend() && ss.nDir != 0) {
			dRecordSize = extMode.adjustRecordHeight(dRecordSize, r);
		}
        if (isDebugMode(8)) {
        	sprintf.f(b, 
				"RecordIndex Org=[%d], New=[%d]",
				Inf.nRecordIndex, nRecIdx + 1);
        	debugPrint(b, 8);
        }
		overLineAdd = true;
		if (Inf instanceof ExtendedFormInfo) {
			((ExtendedFormInfo)Inf).newRecord = true;
		}
		// Lowers nMeisaiPutCount when this flag-2 record's zero-based index lies from nReIndex up
		// to nReIndex plus nRecordBaseCnt minus two and resetRec is false; the increment after
		// copying settles the net change.
		if (!extMode.getIfExtend()) {
			if ((r.nFlag1 & 2) != 0) {
				if (nRecIdx >= nReIndex 
						&& nRecIdx + 1 < nReIndex + Inf.nRecordBaseCnt 
						&& ! resetRec) {
					Inf.nMeisaiPutCount --;
				}
			}
			Inf.nRecordIndex = nRecIdx + 1;

			// For painted records the hatch position restarts at -1 when a different record
			// follows unless both records carry flag bit 2; the increment then makes the first
			// painted record use position 0.
			if (Inf.Records[nRecIdx].fPaint != 0) {
				if (ss.nPrevRecIdx != Inf.nRecordIndex
						&& (ss.nPrevRecIdx < 0 || Inf.nRecordIndex < 0
							|| (Inf.Records[ss.nPrevRecIdx-1] == null)
							|| (Inf.Records[Inf.nRecordIndex-1] == null)
							|| (Inf.Records[ss.nPrevRecIdx-1].nFlag1
								& 2) == 0
							|| (Inf.Records[Inf.nRecordIndex-1].nFlag1
								& 2) == 0)
						&& !Inf.Records[Inf.nRecordIndex - 1]
							.fixedPosition) {
					Inf.nRecordHatchPos = -1;
					if (isDebugMode(8)) {
						debugPrint("    reset RecordHatchPos=-1",
						8, new Object[]{});
					}
				}
				if (! Inf.Records[Inf.nRecordIndex - 1].fixedPosition) {
						Inf.nRecordHatchPos++;
				}
			}
		}
		
		// Record corners are made absolute by adding the origin of the current subform, or of the
		// record's own subform for fixed-position records.
		RecordData r0 = Inf.Records[nRecIdx];
		int nRecX0 = r0.rcArea.left;
		int nRecY0 = r0.rcArea.top;
		int nRecX = r0.rcArea.left;
		int nRecY = r0.rcArea.top;
		int nRecX1 = r0.rcArea.right;
		int nRecY1 = r0.rcArea.bottom;
		
		// a fixed-position record is placed relative to its own subform
		if (!r0.fixedPosition) {
			nRecX0 += ss.rcArea.left;
			nRecY0 += ss.rcArea.top;
			nRecX1 += ss.rcArea.left;
			nRecY1 += ss.rcArea.top;
		}
		else {
			nRecX0 += Inf.SubForms[r0.nSubFormIdx].rcArea.left;
			nRecY0 += Inf.SubForms[r0.nSubFormIdx].rcArea.top;
			nRecX1 += Inf.SubForms[r0.nSubFormIdx].rcArea.left;
			nRecY1 += Inf.SubForms[r0.nSubFormIdx].rcArea.top;
		}
		// The shift moves the record from its template place to the current offset, e.g. offset
		// 120 with record top 30 gives dy 90; fixed-position records are not shifted.
		if (!extMode.getIfExtend()) { // no autolink field
			int dx = 0;  // offset
			int dy = 0;
			if (!r0.fixedPosition) {
				if (ss.nDir == 0) {
					dx = Inf.nSubFormOffX - nRecX;
					nBaseX = dx;
				}
				if (ss.nDir != 0) {
					dy = Inf.nSubFormOffY - nRecY;
					nBaseY = dy;
				}
			}
			else {
				if (ss.nDir == 0) {
					dx = 0;
					nBaseX = dx;
				}
				if (ss.nDir != 0) {
					dy = 0;
					nBaseY = dy;
				}
			}
			if (isDebugMode(8)) {
				debugPrint(
					"  SubFormOffX={0} SubFormOffY={1}",
					8,
					new Object[] {
						new Double(Inf.dSubFormOffX),
						new Double(Inf.dSubFormOffY)});
				sprintf.f(b, 
					"CopyParts(0, %d,%d,%d,%d, %d,%d)",
					nRecX0,
					nRecY0,
					nRecX1,
					nRecY1,
					dx,
					dy);
				debugPrint(b, 8);
			}
			// After a broken extension the next normal record is copied through CopyFieldsInRecord
			// instead of CopyParts, and the break flag is cleared first.
			if (extMode.getBreak()) {
				extMode.setBreak(false);
                if (!CopyFieldsInRecord(0, nRecX0, nRecY0, nRecX1, nRecY1, dx, dy, force, ss)) {
					global.GlobalReturnCode = -10;
					return;
				}
			}
			else {
				if (!CopyParts(r0, r0, 0, nRecX0, nRecY0, nRecX1, nRecY1, dx, dy, force)) {
					global.GlobalReturnCode = -10;
					return;
				}
			}
			// The record is measured again at full length to advance the offset, and the autolink
			// sizes and extended total start over for the next sequence.
			dRecordSize = GetDoubleRecordLength(r0, ss);
			extMode.initAutoLinkSize();
			extMode.initExtend();
		}
		else {
			// auto copy fields
			Inf.nFieldStartIdx = Inf.nFieldCnt;
			// Each named field is copied once, from its first matching instance in the record,
			// shifted by pitch times its processed count; nFieldStartIdx then points at the first
			// new field.
			int nFieldCnt = 0;
			for (j = 0; j < fields.length; j ++) {
				for (int k = 0; k < Inf.nFieldCnt; k ++) {
					FieldData f = Inf.Fields[k];
					if (f.fCopyReason == 1) {
						continue;
					}
					String fname = f.Base.strFieldName;
					if (!fields[j].equalsIgnoreCase(fname)) {
						continue; // must ignore case
					}
					RectPoint rcField = new RectPoint();
					GetFieldRect(k, rcField);
					if (!IsSubItem(r0, f, rcField, nRecX0, nRecY0, nRecX1, nRecY1, null)) {
						continue;
					}
					// Pitch is taken from the field's own rectangle and the record's field pitch,
					// so each extension call places the field one step further.
					int nAutoLinkPitch = GetAutoLinkFieldPitch(rcField, r0, ss.nDir);
					extMode.incrementProcessed(fields[j]);
					int fieldCount = CopyField(
						rcField, nAutoLinkPitch * extMode.getProcessed(fields[j]), ss.nDir, force);
					if (fieldCount < 0) {
						return;
					}
					nFieldCnt += fieldCount;
					break;
				}
			}
			Inf.nFieldStartIdx = Inf.nFieldCnt - nFieldCnt;
		}
		if (!extMode.getIfExtend()) {

			// RecordRect and nRecordStartY mark the placed record's vertical extent;
			// ReLocationLineAndBox4SelfLink uses them to find lines to stretch.
			if (Inf.RecordRect == null) {
				Inf.RecordRect = new RectPoint();
			}
			int nRecHeight = GetIntRectangleHeight(r0.rcArea, 1);
			Inf.RecordRect.top    = ss.rcArea.top + Inf.nSubFormOffY;
			Inf.RecordRect.bottom = Inf.RecordRect.top + nRecHeight;
			Inf.nRecordStartY    = Inf.RecordRect.top;

			if (!r0.fixedPosition) {
				if (ss.nDir != 0) {
					// The fractional offset is kept so inch-based lengths do not lose rounding,
					// e.g. three steps of 66.67 reach 200.0 instead of 198.
					Inf.dSubFormOffY += dRecordSize;
					Inf.nSubFormOffY = (int)Inf.dSubFormOffY;
					if (isDebugMode(8)) {
						sprintf.f(b, "INCH (%d/%d) Y=[%f] (%d)",
							r0.nInchNum, r0.nBaseInch, Inf.dSubFormOffY, Inf.nSubFormOffY);
						debugPrint(b, 8);
					}
					ss.nLastOffset = Inf.nSubFormOffY;
					ss.dLastOffset = Inf.dSubFormOffY;

					if (ss.boxData != null) {
						ss.boxData.End.nY = ss.rcArea.top + ss.nLastOffset;
					}
				}
				else {
					// Horizontal offsets are rounded up with ceil and keep no fraction.
					Inf.nSubFormOffX += Math.ceil(dRecordSize);
					Inf.dSubFormOffX = Inf.nSubFormOffX;
					ss.nLastOffset = Inf.nSubFormOffX;
					ss.dLastOffset = Inf.dSubFormOffX;
					
					if (ss.boxData != null) {
						ss.boxData.End.nX = ss.rcArea.left + ss.nLastOffset;
					}
				}
			}

			// Height plus one counts both edge coordinates of the record rectangle.
			Inf.nRecordHeight = nRecHeight + 1;
			if (!r0.fixedPosition) {
				ss.nPrevRecIdx = Inf.nRecordIndex;
			}
			Inf.nMaxAddHeight = 0;
			Inf.nRecordPutCount++;
			// A flag-2 record raises nMeisaiPutCount unless its index lies past nReIndex within
			// the base range with resetRec false; any other record sets resetRec back to true.
			if ((r0.nFlag1 & 2) != 0) {
				if (!(nRecIdx > nReIndex 
						&& nRecIdx + 1 < nReIndex + Inf.nRecordBaseCnt 
						&& ! resetRec)) {
						Inf.nMeisaiPutCount ++;
				}
				resetRec = false;
			}
			else {
				resetRec = true;
			}
			if (isDebugMode(8)) {
				debugPrint("form record count={0} job meisai count={1}", 
					8, 
					new Object[] {
						new Integer(Inf.nRecordPutCount),
						new Integer(Inf.nMeisaiPutCount)});
			}
		}
		else {
			// record field is autolink field
			if (ss.nDir != 0) {
				// An extension on a vertical subform grows the record by the rounded-up size less
				// set-back, never below zero, and adds that to the extended total.
				Inf.nMaxAddHeight = (int)Math.ceil(dRecordSize);
                
                if (preventExtension && nSB >= 0) {
                	Inf.nMaxAddHeight -= nSB;
                	if (Inf.nMaxAddHeight < 0) {
                		Inf.nMaxAddHeight = 0;
                	}
                }
                
				extMode.addExtend(Inf.nMaxAddHeight);
				
				// On the record's last repeat the pending height is applied with the offset and
				// the autolink sizes are cleared.
				if (extMode.isLastRecord()) {
					ss.nLastOffset = Inf.nSubFormOffY;
					ss.dLastOffset = Inf.dSubFormOffY;
					if (ss.boxData != null) {
						ss.boxData.End.nY = ss.rcArea.top + ss.nLastOffset;
					}
		            ReLocationLineAndBox4SelfLinkAndAddOffset(true);
		            extMode.initAutoLinkSize();
				}
			}
			else if (ss.nDir == 0) {
				// Horizontal extensions add no height; only the last repeat records the offset and
				// applies pending changes.
				Inf.nMaxAddHeight = 0;
				if (extMode.isLastRecord()) {
					ss.nLastOffset = Inf.nSubFormOffX;
					ss.dLastOffset = Inf.dSubFormOffX;
					if (ss.boxData != null) {
						ss.boxData.End.nX = ss.rcArea.left + ss.nLastOffset;
					}
		            ReLocationLineAndBox4SelfLinkAndAddOffset(true);
		            extMode.initAutoLinkSize();
				}
			}
			resetRec = false;
		}
	}

	// add record name by ignore case
	@Override
	public void AddCheckRecordName(String strName, String strField, String strHeight) {
		// Registers a record name whose size the next SetRecordEx adds to its fit check; a name
		// absent from all records fails with -132.
		String[] fields = parseStringArray(strField);
		int[] heights = parseIntArray(strHeight);
		if (isDebugMode(8)) {
			debugPrint("AddCheckRecordName({0},{1},{2})",
				8, new Object[] {
					strName, strField, strHeight});
		}
		
		if (Inf.nRecordCnt == 0) {
			global.GlobalReturnCode = -132;
			return;
		}
		int nIdx;
		for (nIdx = 0; nIdx < Inf.nRecordCnt; nIdx ++) {
			if (strName.equalsIgnoreCase(Inf.Records[nIdx].strName)) {
				break;
			}
		}
		if (nIdx == Inf.nRecordCnt) {
			global.GlobalReturnCode = -132;
			return;
		}

// save record name
		if (Inf.nCheckAddRecordC == 0) {
			// A new list is allocated whenever the count is zero, and a full list grows by ten
			// slots while keeping its names.
			Inf.strAddRecordName = new String[10];
		}
		else {
			if (Inf.nCheckAddRecordC >= Inf.strAddRecordName.length) {
				int nNewSize = Inf.strAddRecordName.length;
				String[] strBuff = Inf.strAddRecordName;
				Inf.strAddRecordName = new String[nNewSize + 10];
				System.arraycopy(
					strBuff, 0, Inf.strAddRecordName, 0, nNewSize);
			}
		}
		Inf.strAddRecordName[Inf.nCheckAddRecordC] =
			new String(strName);
		// The record's mode is set to 0 (judge and output) with the given fields and heights, so
		// its requested autolink size is ready for the fit check.
		extTable.getMode(strName).setMode(0, fields, heights, preventExtension);
		Inf.nCheckAddRecordC++;
	}
	
	@Override
	public void ReportOutputBeforeProcess() {
		// Pending height is applied before suppression, fix-draw and line cleanup run, so those
		// steps work on the final line and box positions.
		fInhibitQRCodePut = false;
		ReLocationLineAndBox4SelfLinkAndAddOffset(true);
		if (Inf.nSupressFieldCnt != 0) {
			SupressLineAndCenteringField();
		}
		FixDrawAfterProcess();
		DeleteLastLineInSubForm();
		DeleteOnePointLines();
		if (overLineAdd) {
			SubFormOverLineAdd();
		}
	}
	
	@Override
	public void PageOutAfterProcess() {
		// Clearing resetRec to true makes the first detail record of the next page count as new.
		super.PageOutAfterProcess();
		overLineAdd = false;
		resetRec = true;
	}
	
	/**
	 * Pending growth is Inf.nMaxAddHeight plus nMaxAddHeightSave; with addOffset true the vertical
	 * offset advances by both and the save clears, otherwise nMaxAddHeight is banked, e.g. 20
	 * banked then 10 applied moves the offset by 30.
	 */
	protected void ReLocationLineAndBox4SelfLinkAndAddOffset(
		boolean addOffset) {
		SubForm _sub = null;
		if (Inf.nSubFormIdx > 0) {
			_sub = Inf.SubForms[Inf.nSubFormIdx - 1];
		}
		if (isDebugMode(8)) {
			debugPrint(
				"Reloc:    Inf.nMaxAddHeight={0} nMaxAddHeightSave={1} "
					+ "Inf.nSubFormOffY={2}",
				8,
				new Object[] {
					new Integer(Inf.nMaxAddHeight),
					new Integer(nMaxAddHeightSave),
					new Integer(Inf.nSubFormOffY)});
			debugPrint(
				"Reloc:    Inf.RecordRect.top={0} Inf.RecordRect.bottom={1} "
					+ "Inf.nRecordHeight={2}",
				8,
				new Object[] {
					Inf.RecordRect == null ?
									new Integer(-100) :
									new Integer(Inf.RecordRect.top),
					Inf.RecordRect == null ?
									new Integer(-100) :
									new Integer(Inf.RecordRect.bottom),
					new Integer(Inf.nRecordHeight)});
			debugPrint(
				"  addOffset={0}",
				8,
				new Object[] {new Boolean(addOffset)});
		}
		
		// With no subform selected the pending height is neither applied nor cleared.
		if (Inf.nMaxAddHeight + nMaxAddHeightSave != 0) {
			if (Inf.nSubFormIdx == 0) {
				return;
			}
			ReLocationLineAndBox4SelfLink();
			if ((Inf.nSubFormIdx > 0
					 && _sub.nDir != 0)) {
				// Only nMaxAddHeight is used for stretching; banked height has already stretched
				// lines and boxes and only moves the offset.
				Inf.RecordRect.bottom += Inf.nMaxAddHeight;
			}
			if (addOffset) {
				if ((Inf.nSubFormIdx > 0
					 && _sub.nDir != 0)) {
					Inf.nSubFormOffY +=
						Inf.nMaxAddHeight + nMaxAddHeightSave;
					Inf.dSubFormOffY +=
						(double)(Inf.nMaxAddHeight + nMaxAddHeightSave);
					_sub.nLastOffset = Inf.nSubFormOffY;
					_sub.dLastOffset = Inf.dSubFormOffY;
				}
				nMaxAddHeightSave = 0;
			}
			else {
				nMaxAddHeightSave += Inf.nMaxAddHeight;
			}
		
			Inf.nMaxAddHeight = 0;
		}
	}
	
	@Override
	public void ReLocationLineAndBox4SelfLink() {
		int nSubIdx = 0;
		StringBuffer b = null;
		// Horizontal subforms are never stretched; for vertical ones nRecordHeight first grows by
		// the pending height.
		if (Inf.nSubFormIdx > 0
			&& Inf.SubForms[nSubIdx = Inf.nSubFormIdx - 1].nDir == 0) {
			return;
		}
		if (Inf.nSubFormIdx == 0) {
			nSubIdx = 0;
		}
		if (isDebugMode(8)) {
			b = new StringBuffer(256);
	       	sprintf.f(b, 
				"<ReLocationLine...> nMaxAddH=[%d], nRecordHeight=[%d]",
				Inf.nMaxAddHeight, Inf.nRecordHeight);
	       	debugPrint(b, 8);
		}
		Inf.nRecordHeight += Inf.nMaxAddHeight;

		int i, j;
		// stretch the copied boxes of the record and the boxes lying on them
		for (i = 0; i < Inf.nBoxCnt; i ++) {
			// A box copied with reason 4 that lies on the record, and every valid box with exactly
			// the same corners, is stretched to the new record height.
			BoxData b1 = Inf.Boxes[i];
			if (b1.fCopyReason == 4 && b1.onTheRecord(Inf)) {
				for (j = 0; j < Inf.nBoxCnt; j ++) {
					BoxData b2 = Inf.Boxes[j];
					if (b2.fValid != 0
					    && i != j
						&& b1.Start.nX == b2.Start.nX
						&& b1.End.nX == b2.End.nX
						&& b1.Start.nY == b2.Start.nY
						&& b1.End.nY == b2.End.nY) {
						b2.End.nY = b2.Start.nY + Inf.nRecordHeight - 1;
						if (isDebugMode(8)) {
		                	sprintf.f(b, 
								"<ReLocationLine...> BOX<%d> Rect=[%d,%d,%d,%d]",
								j, b2.Start.nX, b2.Start.nY, b2.End.nX, b2.End.nY);
		                	debugPrint(b, 8);
						}
					}
				}
				b1.End.nY = b1.Start.nY + Inf.nRecordHeight - 1;
				if (isDebugMode(8)) {
					sprintf.f(b, 
						"<ReLocationLine...> BOX(%d) Rect=[%d,%d,%d,%d]",
						i, b1.Start.nX, b1.Start.nY, b1.End.nX, b1.End.nY);
					debugPrint(b, 8);
				}
			}
		}
		// move or stretch the copied lines within the subform
		for (i = 0; i < Inf.nLineCnt; i ++) {
			LineData ln = Inf.Lines[i];
			// Only valid copied lines whose start X lies within the subform's horizontal range are
			// moved or stretched.
			if (ln.fCopyReason == 0
				|| ln.fValid == 0
				|| Inf.SubForms[nSubIdx].rcArea.left > ln.Start.nX
				|| Inf.SubForms[nSubIdx].rcArea.right < ln.Start.nX) {
				continue;
			}
			// Vertical lines spanning the record, within four units at each end, grow downward;
			// horizontal reason-4 lines within four units of the record bottom move down with it.
			if (ln.fCopyReason != 4
				&& ln.Start.nX == ln.End.nX
				&& Inf.RecordRect.top + 4 >= ln.Start.nY
				&& Inf.RecordRect.bottom - 4 <= ln.End.nY) {
				ln.End.nY += Inf.nMaxAddHeight;
			}
			else if (ln.fCopyReason == 4
					 && ln.Start.nY == ln.End.nY
					 && Math.abs(Inf.RecordRect.bottom - ln.End.nY) <= 4) {
				ln.Start.nY += Inf.nMaxAddHeight;
				ln.End.nY += Inf.nMaxAddHeight;
			}
			else if ((fExtendHalfwayLine
					|| ln.fCopyReason == 4)
					&& ln.onTheRecord(Inf)
					&& (ln.Start.nY != ln.End.nY
					|| ln.Start.nY != Inf.nRecordStartY)) {
				if (ln.Start.nX == ln.End.nX
					&& (Math.abs(Inf.RecordRect.bottom - ln.End.nY) <= 4)) {
					ln.End.nY = Inf.RecordRect.top + Inf.nRecordHeight - 1;
				}
				else if (ln.fCopyReason == 4) {
					ln.Start.nY = ln.End.nY = Inf.nRecordStartY + Inf.nRecordHeight - 1;
				}
			}                                        
        }
    }

    @Override
    public void SubFormChange4AutoLinkField(){
        // Flushes any allowed but unapplied extension of the current record when the subform
        // changes.
        if (extMode != null)
			extMode.finalizeSequence();
    }

	/**
	 * Inch-based records measure nResolution divided by 6 or 8 times nInchNum, e.g. 360, base 6
	 * and 4 give 240; other base values yield 0.
	 */
	public double GetDoubleRecordLength(RecordData r, SubForm s) {
        double InchNum = 0;
        if (r.nBaseInch == 0) {
			InchNum = GetDoubleRectangleHeight(r.rcArea, s.nDir);
		}
		else if (r.nBaseInch == 6) {
			InchNum = (double)Inf.nResolution / 6.0 * (double)r.nInchNum;
		}
		else if (r.nBaseInch == 8) {
			InchNum = (double)Inf.nResolution / 8.0 * (double)r.nInchNum;
		}
        return InchNum;
    }
    
    protected double GetDoubleRectangleHeight(RectPoint rcRec, int nDir) {
        double n = 0;
        if (rcRec != null) {
			n = GetIntRectangleHeight(rcRec, nDir);
		}
        return n;
    }
    
    /**
     * Extent along the subform direction: height when nDir is nonzero, width otherwise, and 0 for
     * a null rectangle.
     */
    protected int GetIntRectangleHeight(RectPoint rcRec, int nDir) {
        int n = 0;
        if (rcRec != null) {
	        if (nDir != 0) {
        	    n = rcRec.bottom - rcRec.top;
        	}
        	else {
			    n = rcRec.right - rcRec.left;
	        }
        }
        return n;
    }
    
    /**
     * The pitch is one more than the field extent, times the record's field pitch in tenths, e.g.
     * extent 39 and pitch 15 give 40 * 15 / 10 = 60.
     */
    protected int GetAutoLinkFieldPitch(RectPoint rc, RecordData r, int nDir) {
        return (int)((GetDoubleRectangleHeight(rc, nDir) + 1.0) * (double)r.nFieldPitch / 10.0);
    }

	public boolean CheckSubRepeatAreaAndMake(String strRecordName) {
        int _Idx;
        // Returns false when the current subform has no link name and the linked area could not be
        // made.
        int nDst = 0;
        SubForm subForm = new SubForm(Inf, false);
        boolean fFullCheck = false;

        if (Inf.SubForms[Inf.nSubFormIdx - 1].strLinkName.length() != 0) {
            // look up the linked subform by name
	        for (_Idx = 0; _Idx < Inf.nSubFormCnt; _Idx++) {
				// The linked subform is found by name, ignoring case and skipping the current
				// subform; no match fails with -130.
				if (_Idx != Inf.nSubFormIdx - 1 &&
					Inf.SubForms[_Idx].strName.equalsIgnoreCase(
						Inf.SubForms[Inf.nSubFormIdx - 1].strLinkName)) {
					break;
				}
			}
			if (_Idx == Inf.nSubFormCnt) { // not found
				global.GlobalReturnCode = -130;
				return false;
			}
			// Judge-only calls report that the record could go to the linked subform without
			// switching to it.
			if (!extMode.getIfOutput()) {
				return true;
			}
			nDst     = Inf.SubForms[_Idx].nOrgIdx - 1;
			Inf.SubForms[Inf.nSubFormIdx - 1].nLinkedIndex =
				_Idx + 1;
			Inf.nSubFormIdx = _Idx + 1;

			subForm.rcArea.left   = Inf.SubForms[_Idx].rcArea.left;
			subForm.rcArea.top    = Inf.SubForms[_Idx].rcArea.top;
			Inf.SubForms[_Idx].nOffset = Inf.SubForms[nDst].nOffset;
			// When the linked subform's first area is valid, offsets restart at its nOffset and
			// the record index moves to the last same-named record in it.
			if (Inf.SubForms[_Idx].fFirstIsInvalid == 0) {
				Inf.nSubFormOffY = 0;
				Inf.nSubFormOffX = 0;
				Inf.dSubFormOffY = 0.0;
				Inf.dSubFormOffX = 0.0;
				if (Inf.SubForms[Inf.nSubFormIdx - 1].nDir != 0) {
					Inf.nSubFormOffY = Inf.SubForms[Inf.nSubFormIdx - 1].nOffset;
					Inf.dSubFormOffY = Inf.nSubFormOffY;
				}
				else {
					Inf.nSubFormOffX = Inf.SubForms[Inf.nSubFormIdx - 1].nOffset;
					Inf.dSubFormOffX = Inf.nSubFormOffX;
				}
				for (int nRec = 0; nRec < Inf.nRecordCnt; nRec++) {
					if (Inf.Records[nRec].nSubFormIdx == _Idx
						&& strRecordName.equalsIgnoreCase(Inf.Records[nRec].strName)) {
						Inf.nRecordIndex = nRec + 1;
					}
				}
				return true;
			}
			fFullCheck = true;
		}
		// Otherwise the linked area is built by CopyPartsSubFormArea starting from the original
		// subform index.
		if (fFullCheck) {
			return CopyPartsSubFormArea(nDst, subForm, strRecordName);
		}
		return false;
	}
	
	/**
	 * Splits the text between the first "[" and the last "]" at "|".
	 */
	protected static String[] parseStringArray(String ary) {
		String[] strImp = null;
		if (ary != null) {
			int n0 = ary.indexOf("[");
			if (n0 >= 0) {
				n0 ++;
				int n1 = ary.lastIndexOf("]");
				// The brackets must enclose at least one character, so "[]" or a missing bracket
				// yields null; empty pieces are dropped, e.g. "[a||b]" gives {"a","b"}.
				if (n1 >= 0 && n0 < n1) {
					StringTokenizer tokens = new StringTokenizer(
						ary.substring(n0, n1), "|");
					int nTokenCount = tokens.countTokens();
					strImp = new String[nTokenCount];
					for (int j = 0; j < nTokenCount; j ++) {
						strImp[j] = tokens.nextToken();
					}
				}
			}
		}
		return strImp;
	}
	
	/**
	 * Same as parseStringArray but yields an empty array instead of null; a non-numeric piece
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	protected static int[] parseIntArray(String ary) {
		int[] nImp = null;
		if (ary != null) {
			int n0 = ary.indexOf("[");
			if (n0 >= 0) {
				n0 ++;
				int n1 = ary.lastIndexOf("]");
				if (n1 >= 0 && n0 < n1) {
					StringTokenizer tokens = new StringTokenizer(
						ary.substring(n0, n1), "|");
					int nTokenCount = tokens.countTokens();
					nImp = new int[nTokenCount];
					for (int j = 0; j < nTokenCount; j ++) {
						nImp[j] = Integer.parseInt(tokens.nextToken());
					}
				}
			}
		}
		if (nImp == null) {
			nImp = new int[0];
		}
		return nImp;
	}
	
	/**
	 * SetRecordEx passes force as nOffset; the shift is added to nBaseX or nBaseY along the
	 * subform direction, and masks and fields lying in rc are copied, with -10 on failure.
	 */
	protected int CopyField(
		RectPoint rc, int shift, int nDir, int nOffset) {
		int nCount = 0;
		int rcRecX = rc.left;
		int rcRecY = rc.top;
		int rcRecX1 = rc.right;
		int rcRecY1 = rc.bottom;
		int dx = 0;
		int dy = 0;
		StringBuffer b = new StringBuffer();

		if (nDir == 0) {
			dx = nBaseX + shift;
		}
		else {
			dy = nBaseY + shift;
		}
		if (isDebugMode(8)) {
			sprintf.f(b, 
				"CopyField(0, %d,%d,%d,%d, %d,%d)",
				rcRecX, rcRecY, rcRecX1, rcRecY1, dx, dy);
			debugPrint(b, 8);
		}
		RecordData w = Inf.Records[Inf.nRecordIndex - 1];
		CopyMask(w, 0, rcRecX, rcRecY, rcRecX1, rcRecY1, dx, dy, nOffset);

		if ((nCount = CopyField(0, rcRecX, rcRecY, rcRecX1, rcRecY1, dx, dy, nOffset, false)) < 0) {
			global.GlobalReturnCode = -10;
			return -1;
		}
		return nCount;
	}

	/**
	 * Copies the lines, boxes, masks, fields and moving fields of the current record
	 * into the given area, shifted by dx and dy.
	 */
	public boolean CopyFieldsInRecord(
		int nCopyReason, int rcRecX, int rcRecY, int rcRecX1, int rcRecY1, int dx, int dy, int nOffset, SubForm ss) {

		// Callers must have set Inf.nRecordIndex and Inf.nSubFormIdx, since the record and subform
		// used here come from them.
		int _Idx = Inf.nRecordIndex - 1;
		int j;
		int nFCount = 0, nOrgIdx;
		int nLineHatch;
		int nMFieldT;
		RectPoint rcSub = new RectPoint();

        if (ss != null) {
			if (!CopyLine(nCopyReason, rcRecX, rcRecY, rcRecX1, rcRecY1, dx, dy, nOffset, ss.nDir)) {
				return false;
			}
		}
		if (nCopyReason == 0) {
			if (!AddRecordBoxOrLine(_Idx, Inf.nSubFormIdx - 1)) {
				return false;
			}
		}
		// The hatch position wraps around the record's line flags, e.g. position 5 with three
		// flags uses flag 2; a flag of '0' suppresses the paint box.
		nLineHatch = Inf.nRecordHatchPos;
		if (nLineHatch >= Inf.Records[_Idx].nLineFlags.length) {
			nLineHatch %= Inf.Records[_Idx].nLineFlags.length;
		}
		// background paint of the record
		if (nCopyReason == 0 && Inf.nRecordHatchPos != -1
			&& Inf.Records[_Idx].fPaint != 0
			&& Inf.Records[_Idx].nLineFlags[nLineHatch] != '0') {
			if (!AddRecordPaintBox(_Idx, Inf.nSubFormIdx - 1)) {
				return false;
			}
		}

		CopyMask(Inf.Records[_Idx], nCopyReason, rcRecX, rcRecY, rcRecX1,
			rcRecY1, dx, dy, nOffset);

		int nCount = CopyField(
			nCopyReason, rcRecX, rcRecY, rcRecX1,
			rcRecY1, dx, dy, nOffset, true);
		if (nCount < 0) {
			return false;
		}
		
		Inf.nFieldStartIdx = Inf.nFieldCnt - nCount;

		// copy moving fields
		if (nOffset != 0) {
			// A nonzero nOffset copies no moving fields; reason 0 scans all current moving fields
			// and other reasons only the base ones.
			nMFieldT = 0;
		}
		else if (nCopyReason == 0) {
			nMFieldT = Inf.nMFieldCnt;
		}
		else {
			nMFieldT = Inf.nMFieldBaseCnt;
		}
		// Two passes with the same filter: the first counts matches for MFieldDataAlloc4Append,
		// the second fills exactly that many new slots after nMFieldCnt.
		for (j = 0; j < nMFieldT; j++) {
			if (nCopyReason == 0 && Inf.MoveFields[j].fCopyReason == 1) {
				continue;
			}
			GetMFieldRect(j, rcSub);
			if (IsSubItem(
				Inf.Records[_Idx], Inf.MoveFields[j],
				rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, null)) {
				nFCount++;
			}
		}
		if (nFCount != 0) {
			Inf.MFieldDataAlloc4Append(nFCount);
			nFCount = 0;
			for (j = 0; j < nMFieldT; j++) {
				if (nCopyReason == 0 && Inf.MoveFields[j].fCopyReason == 1) {
					continue;
				}
				GetMFieldRect(j, rcSub);
				if (IsSubItem(
						Inf.Records[_Idx], Inf.MoveFields[j],
						rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, null)) {
					Inf.MoveFields[Inf.nMFieldCnt + nFCount] = new MoveFieldData(Inf, false);
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].Buff =
						new FieldBuffer[Inf.MoveFields[j].nRpCnt + 1];
					for (nOrgIdx = 0;
						 nOrgIdx < Inf.MoveFields[j].nRpCnt + 1;
						 nOrgIdx++) {
						Inf.MoveFields[Inf.nMFieldCnt + nFCount].Buff[nOrgIdx]
							= new FieldBuffer();
					}
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].Base = Inf.MoveFields[j].Base;
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].pos.nX += dx;
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].pos.nY += dy;
					// The end position moves along the field's attribute direction, X for
					// direction 0 and Y otherwise.
					nOrgIdx = Inf.MoveFields[j].Base.Attr.nDir == 0
						? dx : dy;
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].nEndPos += nOrgIdx;
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].fValid = 1;
					Inf.MoveFields[Inf.nMFieldCnt + nFCount].fCopyReason =
						(byte)(nCopyReason + 1);
					if (isDebugMode(8)) {
	            		StringBuffer b = new StringBuffer();
						sprintf.f(b, 
							"mFIELD copy Name=[%s], Index=[%d], NewIndex=[%d]",
							Inf.MoveFields[Inf.nMFieldCnt + nFCount].Base.strName,
							j, Inf.nMFieldCnt + nFCount);
						debugPrint(b, 8);
					}
					nFCount++;
				}
			}
			Inf.nMFieldCnt += nFCount;
		}
		
		return true;
	}

	/**
	 * Copies the fields lying in the given area, shifted by dx and dy,
	 * and returns the number of copied fields, or a negative value on error.
	 */
	public int CopyField(
		int nCopyReason, int rcRecX, int rcRecY, int rcRecX1, int rcRecY1, int dx, int dy, int nOffset, boolean fCopySub) {
		// The scan range depends on nOffset and reason: nonzero nOffset copies nothing and returns
		// 0, reason 0 scans all fields, reason 1 the base fields and any other reason only the
		// first field.
		FieldData fj;
		int _Idx;
		int j;
		RectPoint rcSub = new RectPoint();
		int nFCount;
		if (nOffset != 0) {
			_Idx = 0;
		}
		else if (nCopyReason == 0) {
			_Idx = Inf.nFieldCnt;
		}
		else if (nCopyReason == 1) {
			_Idx = Inf.nFieldBaseCnt;
		}
		else {
			_Idx = 1;
		}
		
		nFCount = 0;
		for (j = 0; j < _Idx; j++) {

            fj = Inf.Fields[j];
            if (nCopyReason == 0 && fj.fCopyReason == 1) {
            	continue;
            }

			GetFieldRect(j, rcSub);
            // fCopySub chooses the record membership test IsSubItem; otherwise a plain rectangle
            // test decides.
            if (fCopySub) {
				if (IsSubItem(
					Inf.Records[Inf.nRecordIndex - 1], fj,
					rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, null)) {
					nFCount++;
				}
			}
			else {
				if (IsInRect(rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, null)) {
					nFCount++;
				}
			}
		}
		// Space is allocated for exactly the counted fields, and the second pass applies the same
		// filters so the count matches.
		if (nFCount != 0) {
		Inf.FieldDataAlloc4Append(nFCount);
		nFCount = 0;

		for (j = 0; j < _Idx; j ++) {
			fj = Inf.Fields[j];
            if (nCopyReason == 0 && fj.fCopyReason == 1) {
				continue;
			}
			GetFieldRect(j, rcSub);
			
			if (fCopySub) {
				if (!IsSubItem(
					Inf.Records[Inf.nRecordIndex - 1], fj,
					rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, null)) {
					continue;
				}
			}
			else {
				if (!IsInRect(rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, null))
					continue;
			}
			// copy new field

			FieldData _foo = new FieldData(Inf, false);	// new

			Inf.Fields[Inf.nFieldCnt + nFCount] = _foo;	// add new field
			// Copying with reason 0 marks the source as original, while the copy keeps its Base
			// and parent and gets its own Extend from copyMyself.
			if (nCopyReason == 0) {
				fj.fOriginal = 1;
			}
			_foo.Buff = new FieldBuffer[fj.nRpCnt + 1];

			for (int k = 0; k < fj.nRpCnt + 1; k++) {
				_foo.Buff[k] = new FieldBuffer();
			}

			_foo.Base = fj.Base;
			if (Inf.Fields[j].Extend != null) {
				_foo.Extend = Inf.Fields[j].Extend.copyMyself();
			}
			_foo.parent = fj.parent;
			_foo.layerNumber = ((FieldData)Inf.Fields[j]).layerNumber;
			fj.nRecordCount++;
			_foo.nOriginalIndex = j;
			_foo.setRecordNumbers(Inf, Inf.nRecordIndex - 1, fUseDynamicAttribute);
			_foo.pos.nX = fj.pos.nX + dx;
			_foo.pos.nY = fj.pos.nY + dy;
			// Types up to 2 shift their end position along the attribute direction; other types
			// shift it along X.
			if (fj.Base.nType <= 2) {
				_foo.nEndPos =
					fj.nEndPos + (fj.Base.Attr.nDir == 0 ? dx : dy);
			}
			else {
            	_foo.nEndPos = fj.nEndPos + dx;
			}
			_foo.fOriginal = 0;
			_foo.fValid = 1;
			_foo.fCopyReason = (byte)(nCopyReason + 1);
			_foo.rcRec = new RectPoint();
			_foo.rcRec.left = rcSub.left + dx;
			_foo.rcRec.right = rcSub.right + dx;
			_foo.rcRec.top = rcSub.top + dy;
			_foo.rcRec.bottom = rcSub.bottom + dy;
			_foo.nSubFormIdx = Inf.nSubFormIdx - 1;
			CopyFieldMaskRef(_foo, fj);	// copy mask data
			_foo.original = fj.original;
			_foo.extended = true;       // copied field
			if (isDebugMode(8)) {
            	StringBuffer b = new StringBuffer();
				sprintf.f(b, 
					"FIELD copy Name=[%s], Index=[%d], NewIndex=[%d], Coord=[%d,%d] <-- [%d,%d]",
					_foo.Base.strFieldName,
					j,
					Inf.nFieldCnt + nFCount,
					_foo.pos.nX, _foo.pos.nY,
					fj.pos.nX, fj.pos.nY);
				debugPrint(b, 8);
				sprintf.f(b, 
					"      \uff65\uff65\uff65\uff65 rcRec=[%d,%d,%d,%d]",
					_foo.rcRec.left, _foo.rcRec.top, _foo.rcRec.right, _foo.rcRec.bottom);
				debugPrint(b, 8);
			}
			nFCount++;
		}

		// Returns the number of fields added, which callers use to set Inf.nFieldStartIdx.
		Inf.nFieldCnt += nFCount;	// add field count
		}
		return nFCount;
	}
	
	/**
	 * Copies the lines crossing the given area, shifted by dx and dy.
	 * @return false if the record's box or line could not be added
	 */
	public boolean CopyLine(
		int nCopyReason, 
		int rcRecX, int rcRecY, int rcRecX1, int rcRecY1,
		int dx, int dy, int nOffset, int nDir) {

		int _Idx = Inf.nRecordIndex - 1, j;
		RectPoint rcSub = new RectPoint();
		RectPoint rcSubR = new RectPoint();	// sub Rect
		int nLineT, nAddCount = 0;			// added count

		if (nCopyReason == 0) {
			nLineT = Inf.nLineCnt;
		}
		else {
			nLineT = Inf.nLineBaseCnt;
		}
		int nFCount = 0;
		// Vertical subforms take vertical lines reaching from the record top to its bottom within
		// four units, e.g. record Y 100 to 200 accepts a line from 98 to 205; horizontal subforms
		// apply the same rule to horizontal lines.
		for (j = 0; j < nLineT; j++) {
	        if (nCopyReason == 0 && (Inf.Lines[j].fCopyReason == 1
	        		|| Inf.Lines[j].fCopyReason == 4))
                continue;
			if (nCopyReason == 0 && Inf.Lines[j].fFixDraw != 0)
				continue;

			int l = Inf.Lines[j].Start.nX;				// X start
			int l1 = Inf.Lines[j].End.nX;				// X end
			int l2 = Inf.Lines[j].Start.nY;			// Y start
			int l3 = Inf.Lines[j].End.nY;    			// Y end

			if (l == l1 && nDir != 0) {				// vertical
				if (l2 > rcRecY + 4 || l3 < rcRecY1 - 4)
					continue;
			}
			else if(l2 == l3 && nDir == 0) { 			// horizontal
				if (l > rcRecX + 4 || l1 < rcRecX1 - 4)
                    continue;
			}
			else {
				continue;
			}

			GetLineRect(j, rcSub);
			if (IsSubItem(
				Inf.Records[_Idx], Inf.Lines[j],
				rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, rcSubR)) {
				nFCount ++;
			}
		}
		if (nFCount != 0) {
			Inf.LineDataAlloc4Append(nFCount);			// allocate line data count
			for (j = 0; j < nLineT; j ++) {					// Line re search & copy
				if (nCopyReason == 0 && (Inf.Lines[j].fCopyReason == 1
						|| Inf.Lines[j].fCopyReason == 4))
	                continue;
				if (nCopyReason == 0 && Inf.Lines[j].fFixDraw != 0)
					continue;

				int l = Inf.Lines[j].Start.nX;
				int l1 = Inf.Lines[j].End.nX;
				int l2 = Inf.Lines[j].Start.nY;
				int l3 = Inf.Lines[j].End.nY;

				if (l == l1 && nDir != 0) { 			// vertical
					if (l2 > rcRecY + 4 || l3 < rcRecY1 - 4)
						continue;
				}
				else if (l2 == l3 && nDir == 0) {		// horizontal
					if (l > rcRecX + 4 || l1 < rcRecX1 - 4)
						continue;
				}
				else {
					continue;
				}

				GetLineRect(j, rcSub);        // Get Rectangle

				if (IsSubItem(
						Inf.Records[_Idx], Inf.Lines[j],
						rcSub, rcRecX, rcRecY, rcRecX1, rcRecY1, rcSubR)) {
					LineData ln = new LineData(Inf, false);	//  new line data
					ln.Base = Inf.Lines[j].Base;			// data copy
					ln.Extend = Inf.Lines[j].Extend;

                    ln.layerNumber = Inf.Lines[j].layerNumber;

					if (nDir != 0) {
						ln.Start.nX = rcSub.left + dx;
						ln.End.nX = rcSub.right + dx;
						// Vertical copies are clipped to the record's vertical extent after
						// shifting, so a line from 98 to 205 becomes 100 + dy to 200 + dy.
						ln.Start.nY = Math.max(rcSub.top + dy, rcRecY + dy);
						ln.End.nY = Math.min(rcSub.bottom + dy, rcRecY1 + dy);
					}
					else {
						ln.Start.nX = Math.max(rcSub.left + dx, rcRecX + dx);
						ln.End.nX = Math.max(rcSub.right + dx, rcRecX1 + dx);
						ln.Start.nY = rcSub.top + dy;
						ln.End.nY = rcSub.bottom + dy;
					}
					ln.fValid = 1;
					ln.fCopyReason = (byte)(nCopyReason + 1);	// CopyReason
					ln.setRecordNumbers(Inf, Inf.nRecordIndex - 1, fUseDynamicAttribute);
					ln.nSubFormIdx = Inf.nSubFormIdx - 1;
					Inf.Lines[Inf.nLineCnt + nAddCount] = ln;	// Add to current line count
					if (isDebugMode(8)) {
						StringBuffer b = new StringBuffer();
						sprintf.f(b, 
							"LINE copy Idx=[%d]<--[%d], Coord=[%d,%d,%d,%d] <-- [%d,%d,%d,%d]",
							j, Inf.nLineCnt + nAddCount, ln.Start.nX, ln.Start.nY, ln.End.nX, ln.End.nY, l, l2, l1, l3);
						debugPrint(b, 8);
					}
					nAddCount ++;
				}
			}
			Inf.nLineCnt += nAddCount;
		} // end if nFCount

		// A reason-0 copy also adds the record's own box or line.
		if (nCopyReason == 0) {
			if (!AddRecordBoxOrLine(
				_Idx, Inf.nSubFormIdx - 1)) {
				return false;
			}
		}
		return true;
	}

	protected void recoverUnextended(String[] fields) {
		// Pending height is dropped and remain counts given back before extMode is replaced by the
		// previous mode, since the give-back must reach the mode of this call.
		Inf.nMaxAddHeight = 0;
		extMode.recoverUnextended(fields);
		extMode = extModeSave;
		extModeSave = null;
	}

	/**
	 * Extension mode of each record, keyed by record name.
	 */
	private class ExtendModeTable extends Hashtable {
		ExtendModeTable() {
		}

		/**
		 * Keys are exact name strings, so names differing only in case get separate modes; a
		 * missing name gets a new mode.
		 */
		AreaExtendMode getMode(String strName) {
			AreaExtendMode mode = (AreaExtendMode)get(strName);
			if (mode == null) {
				mode = new AreaExtendMode();
				put(strName, mode);
			}
			return mode;
		}
	}

	/**
	 * State of a record whose autolink fields extend its area.
	 */
	private class AreaExtendMode {
		/**
		 * remains counts repeats still to come per link field, counts keeps requested repeats for
		 * sizing, processed counts copies made in the current extension, and -1 marks no limit.
		 */
		private boolean judge;
		private boolean output;
		private boolean extend;
		private boolean last;
		private String[] linkfields = new String[0];
		private int[] remains = new int[0];
		private int[] counts = new int[0];
		private int[] processed = new int[0];
		private boolean broken = false;
		private int nRequestedAutoLinkSize;
		private int nAllowedAutoLinkSize;
		private int nAllowedAutoLinkSizeSave;
		private int nExtendedSize = 0;
		private int nSetBack = -1;

		AreaExtendMode() {
			initAutoLinkSize();
		}

		// a negative mode only judges; otherwise bit 0 off = judge, bit 1 on = extend
		void setMode(int nMode) {
			// Examples: 0 judges and outputs, 1 outputs only, 2 and 3 output and extend, with only
			// 2 also judging.
			if (nMode < 0) {
				judge = true;
				output = false;
				extend = false;
			}
			else {
				judge = nMode % 2 == 0;
				output = true;
				extend = nMode / 2 % 2 != 0;
			}
		}

		/**
		 * Ends an extension after the record moved subforms: repeats already placed are taken from
		 * counts, going to -1 if below zero, and pending height is applied with the offset.
		 */
		void normalize() {
			extend = false;
			initAutoLinkSize();
			if (processed != null) {
				for (int i = 0; i < processed.length; i ++) {
					counts[i] -= processed[i];
					if (counts[i] < 0) {
						counts[i] = -1;
					}
					processed[i] = 0;
				}
			}
			ReLocationLineAndBox4SelfLinkAndAddOffset(true);
		}

		/**
		 * A non-extending mode starts a new sequence with fresh fields and sizes; an extending
		 * mode counts one repeat off each named field and clears the break; in both cases last is
		 * recomputed.
		 */
		void setMode(int nMode, String[] fields, int[] heights, boolean fPrevent) {
			setMode(nMode);
			if (nMode >= 0) {
				if (!extend) {
					nSetBack = -1;
					nAllowedAutoLinkSize = 0;
					nRequestedAutoLinkSize = 0;
					setFields(fields, heights, fPrevent);
				}
				else {
					countExtend(fields);
					broken = false;
				}
			}
			countRemain();
		}

		/**
		 * Arrays take the larger of the field and height counts; heights become both remains and
		 * counts, with positive heights lowered by one after a break, or -1 each when no heights
		 * are given.
		 */
		void setFields(String[] fields, int[] heights, boolean fPrevent) {
			if (fields != null && fields.length > 0) {
				int nLength = fields.length;
				linkfields = new String[nLength];
				System.arraycopy(fields, 0, linkfields, 0, nLength);
				if (heights != null && heights.length > 0 && heights.length > nLength) {
					nLength = heights.length;
				}
				remains = new int[nLength];
				counts = new int[nLength];
				processed = new int[nLength];
				if (broken) {
					for (int i = 0; i < heights.length; i ++) {
						if (heights[i] > 0) {
							heights[i]--;
						}
					}
				}
				if (heights != null && heights.length > 0) {
					System.arraycopy(heights, 0, remains, 0, heights.length);
					System.arraycopy(heights, 0, counts, 0, heights.length);
				}
				else {
					for (int i = 0; i < nLength; i ++) {
						remains[i] = -1;
						counts[i] = -1;
					}
				}
				// With preventExtension the set-back is the smallest over the fields; otherwise it
				// is 0.
				if (fPrevent) {
					for (int i = 0; i < fields.length; i ++) {
						int nBack = calcSetBack(fields[i]);
						if (nSetBack < 0 || nBack < nSetBack) {
							nSetBack = nBack;
						}
					}
				}
				else {
					nSetBack = 0;
				}
			}
			else {
				linkfields = new String[0];
				counts = new int[0];
				remains = new int[0];
				processed = new int[0];
			}
			initProcessed();
		}

		/**
		 * Set-back is the whole pitches of free space below the field, e.g. nPoint 100, resolution
		 * 720 and field pitch 10 give pitch 100, and bottom 600 with field Y 300 gives 100 * 2 =
		 * 200.
		 */
		int calcSetBack(String strFieldName) {
			int nBack = 0;
			FieldData f = null;
			for (int i = 0; i < Inf.nFieldBaseCnt; i ++) {
				if (strFieldName.equals(Inf.Fields[i].Base.strFieldName)) {
					f = Inf.Fields[i];
					break;
				}
			}
			if (f != null) {
				// A failed cast of the parent record or subform leaves the set-back at 0.
				try {
					RecordData r = (RecordData)f.parent;
					SubForm s = (SubForm)r.parent;
					if (s.nDir != 0) {
						int nPitch = f.Base.Attr.nPoint * Inf.nResolution / 720 * r.nFieldPitch
							/ 10;
						nBack = nPitch * ((s.rcArea.top + r.rcArea.bottom - (f.pos.nY + nPitch)) / nPitch);
					}
				}
				catch (Exception e) {
				}
			}
			return nBack;
		}

		void countExtend(String[] fields) {
			if (fields != null) {
				for (int i = 0; i < fields.length; i ++) {
					for (int k = 0; k < linkfields.length; k ++) {
						// Each named link field whose remain count is positive loses one repeat.
						if (fields[i] != null && fields[i].equalsIgnoreCase(linkfields[k]) && remains.length > k
								&& remains[k] > 0) {
							remains[k]--;
						}
					}
				}
			}
		}

		void recoverUnextended(String[] fields) {
			nAllowedAutoLinkSize = nAllowedAutoLinkSizeSave;
			// Gives back one repeat for each named link field whose remain count is zero or more,
			// but only for output modes.
			if (output && fields != null) {
				for (int i = 0; i < fields.length; i ++) {
					for (int k = 0; k < linkfields.length; k ++) {
						if (fields[i] != null && fields[i].equalsIgnoreCase(linkfields[k]) && remains.length > k
								&& remains[k] >= 0) {
							remains[k]++;
						}
					}
				}
			}
			countRemain();
		}

		void countRemain() {
			// last is true only when every remain count is zero; -1 counts as not done, and an
			// empty array gives true.
			last = true;
			if (remains != null) {
				for (int i = 0; i < remains.length; i ++) {
					if (remains[i] != 0) {
						last = false;
					}
				}
			}
		}

		void initProcessed() {
			for (int i = 0; i < processed.length; i ++) {
				processed[i] = 0;
			}
		}

		/**
		 * Returns -1 when the name is not a link field, which getProcessed turns into 0 and
		 * incrementProcessed ignores.
		 */
		private int getIndex(String strFieldName) {
			int i;
			for (i = 0; i < linkfields.length; i ++) {
				if (linkfields[i].equalsIgnoreCase(strFieldName)) {
					break;
				}
			}
			if (i == linkfields.length) {
				i = -1;
			}
			return i;
		}

		private int getProcessed(int nIdx) {
			int n = 0;
			if (nIdx >= 0 && nIdx < processed.length) {
				n = processed[nIdx];
			}
			return n;
		}

		int getProcessed(String strFieldName) {
			return getProcessed(getIndex(strFieldName));
		}

		void incrementProcessed(String strFieldName) {
			int nIdx = getIndex(strFieldName);
			if (nIdx >= 0 && nIdx < processed.length) {
				processed[nIdx]++;
			}
		}

		boolean getIfJudge() {
			return judge;
		}

		boolean getIfOutput() {
			return output;
		}

		boolean getIfExtend() {
			return extend;
		}

		boolean isLastRecord() {
			return last;
		}

		int getCount(int nIdx) {
			int n = 0;
			if (nIdx >= 0 && nIdx < counts.length) {
				n = counts[nIdx];
			}
			return n;
		}

		String[] getLinkFields() {
			return linkfields;
		}

		void setBreak(boolean broken) {
			if (isDebugMode(8)) {
				debugPrint("{0}.setBreak({1})", 8, new Object[] {this, new Boolean(broken)});
			}
			this.broken = broken;
		}

		boolean getBreak() {
			return broken;
		}

		int getSetBack() {
			return nSetBack;
		}

		void initAutoLinkSize() {
			nRequestedAutoLinkSize = 0;
			nAllowedAutoLinkSize = 0;
		}

		void initExtend() {
			nExtendedSize = 0;
		}

		int getRequestedAutoLinkSize() {
			return nRequestedAutoLinkSize;
		}

		int getAllowedAutoLinkSize() {
			return nAllowedAutoLinkSize;
		}

		int getExtendedSize() {
			return nExtendedSize;
		}

		void supplementHeight() {
			// Raises nMaxAddHeight so pending growth reaches the allowed size, e.g. allowed 90
			// with 30 pending and 20 banked sets it to 70; the raise also counts as extended.
			if (!extend && !broken && nAllowedAutoLinkSize
					> Inf.nMaxAddHeight + nMaxAddHeightSave) {
				Inf.nMaxAddHeight = nAllowedAutoLinkSize - nMaxAddHeightSave;
				nExtendedSize += Inf.nMaxAddHeight;
			}
		}

		// fAll: every link field, otherwise only the one named strFieldName
		void calculateAutoLinkSize(boolean fAll, String strFieldName, RecordData r, SubForm s) {
			// For each matching link field the first uncopied instance inside the record sets
			// requested size to pitch times count less set-back, e.g. pitch 60 and count 3 give
			// 180.
			int nRecX0 = r.rcArea.left + s.rcArea.left;
			int nRecY0 = r.rcArea.top + s.rcArea.top;
			int nRecX1 = r.rcArea.right + s.rcArea.left;
			int nRecY1 = r.rcArea.bottom + s.rcArea.top;
			for (int i = 0; i < linkfields.length; i ++) {
				if (fAll || linkfields[i].equalsIgnoreCase(strFieldName)) {
					for (int k = 0; k < Inf.nFieldCnt; k ++) {
						if (Inf.Fields[k].fCopyReason != 1
								&& linkfields[i].equalsIgnoreCase(Inf.Fields[k].Base.strFieldName)) {
							RectPoint rcField = new RectPoint();
							GetFieldRect(k, rcField);
							if (IsSubItem(r, Inf.Fields[k], rcField, nRecX0, nRecY0, nRecX1,
									nRecY1, null)) {
								int nAutoLinkSize = GetAutoLinkFieldPitch(rcField, r, s.nDir);
								int countRequested = getCount(i);
								if (nRequestedAutoLinkSize < nAutoLinkSize * countRequested - nSetBack) {
									nRequestedAutoLinkSize = nAutoLinkSize * countRequested - nSetBack;
								}
								if (isDebugMode(8)) {
									debugPrint("EX: nAutoLinkSize={0} countRequested={1} nRequestedAutoLinkSize={2}",
										8,
										new Object[] {
											new Integer(nAutoLinkSize),
											new Integer(countRequested),
											new Integer(nRequestedAutoLinkSize)});
								}
								// During an extension allowed size is pitch times (processed + 1)
								// less a non-negative set-back, e.g. 120 after one repeat, and
								// requested size is raised to at least that.
								if (getIfExtend()) {
									int countAllowed = extMode.getProcessed(i) + 1;
									int nBack = nSetBack >= 0 ? nSetBack : 0;
									if (nAllowedAutoLinkSize < nAutoLinkSize * countAllowed - nBack) {
										nAllowedAutoLinkSize = nAutoLinkSize * countAllowed - nBack;
									}
									if (nRequestedAutoLinkSize < nAllowedAutoLinkSize) {
										nRequestedAutoLinkSize = nAllowedAutoLinkSize;
									}
									if (isDebugMode(8)) {
										debugPrint("EX: countAllowed={0} nAllowedAutoLinkSize={1} nRequestedAutoLinkSize={2}",
											8,
											new Object[] {
												new Integer(countAllowed),
												new Integer(nAllowedAutoLinkSize),
												new Integer(nRequestedAutoLinkSize)});
									}
								}
								break;
							}
						}
					}
				}
			}
		}

		void calculateAutoLinkSize(String[] fields, RecordData r, SubForm s) {
			if (fields != null) {
				for (int i = 0; i < fields.length; i ++) {
					calculateAutoLinkSize(false, fields[i], r, s);
				}
			}
		}

		void calculateAutoLinkSize(RecordData r, SubForm s) {
			calculateAutoLinkSize(true, null, r, s);
		}

		double adjustRecordHeight(double dRecordSize, RecordData r) {
			// The record shrinks by pending growth, not below zero; if requested exceeds extended,
			// it is capped at the rest, or set to it on the last repeat, e.g. size 120, pending
			// 30, requested 200, extended 50 give 90.
			double dSize;
			if (Inf.nMaxAddHeight < 0) {
				dSize = 0.0;
			}
			else {
				dSize = dRecordSize - (Inf.nMaxAddHeight + nMaxAddHeightSave);
				if (dSize < 0.0) {
					dSize = 0.0;
				}
			}
			if (nRequestedAutoLinkSize > nExtendedSize) {
				if (extMode.isLastRecord()) {
					dSize = nRequestedAutoLinkSize - nExtendedSize;
				}
				if (dSize > nRequestedAutoLinkSize - nExtendedSize) {
					dSize = nRequestedAutoLinkSize - nExtendedSize;
				}
			}
			return dSize;
		}

		void preserveAutoLinkSize() {
			nAllowedAutoLinkSizeSave = nAllowedAutoLinkSize;
		}

		void addExtend(int nHeight) {
			nExtendedSize += nHeight;
		}

		void finalizeSequence() {
			if (isDebugMode(8)) {
				debugPrint("<finalizeSequence> nAllowedAutoLinkSize={0} nExtendedSize={1} Inf.nMaxAddHeight={2}",
					8,
					new Object[] {
						new Integer(nAllowedAutoLinkSize),
						new Integer(nExtendedSize),
						new Integer(Inf.nMaxAddHeight)});
			}
			// Allowed size not yet extended is added to pending height and applied with the
			// offset; sizes, the extended total and the banked height then start over.
			if (nAllowedAutoLinkSize > nExtendedSize) {
				Inf.nMaxAddHeight += nAllowedAutoLinkSize - nExtendedSize;
				nExtendedSize = nAllowedAutoLinkSize;
			}
			ReLocationLineAndBox4SelfLinkAndAddOffset(true);
			initAutoLinkSize();
			initExtend();
			nMaxAddHeightSave = 0;
		}
	}
}
