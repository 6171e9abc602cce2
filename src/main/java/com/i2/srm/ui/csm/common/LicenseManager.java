/*
 * Loads a license key file, decodes its hex key back into a space-separated license string, and
 * turns that string into an expiry calendar plus a set of per-feature boolean flags that the
 * is...Available getters expose. The constructor drives the whole path: read the first line,
 * decodeLicenseKeyFromHex, convertStrToDateAndLimit, and, when that returns true,
 * writeLicenseToFile with getLicenseString so the file is replaced by a date-form key.
 * encodeLicenseKeyToHex and decodeLicenseKeyFromHex are inverse steps over the same quarter
 * shuffle and two-hex-digits-per-character scheme. The expiry check compares the current time with
 * _expireCal, which may be the very same object as _defaultCal.
 */
package com.i2.srm.ui.csm.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;

public class LicenseManager {
	
	/** Creates a new instance of LicenseManager 
	 *  Reads the license file and validates the separate GUI features of the license.
	 */
	public LicenseManager(String licenseFile) throws Exception {
                // _defaultCal must be set to now plus DEFAULT_EXPIRATION_DAYS before parsing,
                // because convertStrToDateAndLimit falls back to it and, for legacy keys, shifts
                // it in place to become the expiry date.
                _defaultCal = Calendar.getInstance();
                _defaultCal.add(Calendar.DAY_OF_MONTH,DEFAULT_EXPIRATION_DAYS);
                boolean rewriteLicense = false;
            try {
                FileReader fin = new FileReader(licenseFile);
                BufferedReader in = new BufferedReader(fin);
                // Only the first line is read; an empty file gives a null line, so startsWith
                // throws a NullPointerException, which the generic catch below reports as a wrong
                // format.
                String line = in.readLine();
                if (!line.startsWith("key=")) {
                    throw new IOException();
                }
               
                // Everything after the four-character key= prefix is the hex key; a key whose
                // length is zero or not a multiple of four decodes to an empty string, on which
                // the parser's substring calls throw, giving the wrong-format message.
                String key = new String(line.substring(4));
                String license = decodeLicenseKeyFromHex(key);
                rewriteLicense = convertStrToDateAndLimit(license);
                fin.close();
                
                // A true result means the key was not a complete date-form key, so the file is
                // overwritten with the state just parsed, now carrying an explicit expiry date.
                if(rewriteLicense) writeLicenseToFile(getLicenseString(), licenseFile);
                 
                    Calendar cl = this.getExpireCalendar();
                    Date dt = cl.getTime();
                    Date dtToday = new Date();
                    // Expired exactly when now is at or after the expiry instant;
                    // isDiscoveryExpired repeats the same test on later calls.
                    if(dtToday.compareTo(dt) < 0 )
                    {
                        _isExpired = false;
                    }
                    else
                    {
                        _isExpired = true;
                    }
                    
                return;
            } catch (FileNotFoundException e) {
                throw new Exception("!!!!! Discovery License file doesn't exist. !!!!!");
            } catch (IOException e) {
                throw new Exception("!!!!! Discovery License file has wrong format. !!!!!");
            } catch (Exception e) {
                throw new Exception("!!!!! Discovery License file has wrong format. !!!!!");
            }
       
		
	}
		
	/**
	 * Returns the internal Calendar itself, so a caller that changes it also changes the date
	 * isDiscoveryExpired tests.
	 */
	public Calendar getExpireCalendar() {
		return _expireCal;
	}
	
	public int getUserLimit() {
		return _userLimit;
	}
	
	public boolean getReadOnly() {
		return _readOnly;
	}
	
	public boolean noExpireDate() {
		return _noExpireDate;
	}

	/**
	 *	Encode a user provided key string to hex format
	 */
	public static String encodeLicenseKeyToHex(String key) {
		// Empty input maps to an empty key, which decodeLicenseKeyFromHex also treats as no key.
		if (key.length() == 0)
			return "";

		StringBuffer strbuf=new StringBuffer(key);

		// pad the string to be at least 35 (chars)
		if (strbuf.length() < 35) {
			// Short keys get one separating space and then random characters up to 35, so the real
			// fields still end at a space before the padding. Only characters from 0x20 to 0x3F
			// survive the encode and decode round trip, so the random padding comes back altered
			// while the fields before it do not.
			strbuf.append(' ');
			while (strbuf.length() < 35) {
				strbuf.append((char)(Math.random()*0xFF));
			}
		}

		// pad the string with trailing spaces to a length that is a multiple of four
		int n=strbuf.length() % 4;
		// n is the remainder modulo 4 and i counts the spaces still needed: a 37-character key
		// gives n=1 and three spaces, reaching 40; when n is 0, i starts at 4 and the i<4 test
		// adds nothing.
		for (int i=4-n; (i > 0) && (i < 4); i--) {
			strbuf.append(' ');
		}

		// scramble the four quarters
		n=strbuf.length()/4;

		// With n as the quarter length, the output order is quarter 2, 0, 3, 1; for a 36-character
		// padded key n is 9, so characters 18 to 26 come first.
		StringBuffer strbuf1=new StringBuffer();
		strbuf1.append(strbuf.toString().substring(2*n,2*n+n));
		strbuf1.append(strbuf.toString().substring(0*n,0*n+n));
		strbuf1.append(strbuf.toString().substring(3*n,3*n+n));
		strbuf1.append(strbuf.toString().substring(1*n,1*n+n));

		// encode it
		StringBuffer strbuf2=new StringBuffer();
		for (int i=0; i < strbuf1.length(); i++) {
			// Each character becomes two hex digits: the first holds bits 1 to 4, the second holds
			// bit 0 in its low bit and a random 0 to 6 in its upper bits. For '1' (0x31) the first
			// digit is 8 and the second is one of 1, 3, 5, 7, 9, b or d; bits above bit 4 are not
			// kept.
			int x=strbuf1.charAt(i);
			strbuf2.append(Integer.toString((x >> 1) & 0xF, 16));
			int y = (int)(Math.random()*7);
			strbuf2.append(Integer.toString((y << 1) | (x & 1), 16));
		}

		return strbuf2.toString();
	}

	/**
	 *	Decode a hex user provided license key
	 */
	public static String decodeLicenseKeyFromHex(String hexKey) {
		// Encoded keys carry two hex digits per character over a length divisible by four, so this
		// test accepts everything the encoder produces and rejects empty input and lengths not
		// divisible by four.
		if ((hexKey.length() == 0) || (hexKey.length() % 4 != 0)) { // not a hex - key
			return "";
		}

		StringBuffer strbuf=new StringBuffer();

		// decode it
		for (int i=0; i < hexKey.length(); i+=2) {
			// Character.digit returns -1 for a non-hex character, which the masks below turn into
			// all ones, so such input still decodes without an exception.
			int x=Character.digit(hexKey.charAt(i),16);
			int y=Character.digit(hexKey.charAt(i+1),16);
			// Bit 5 is always set and higher bits clear, so each decoded character lies between
			// 0x20 and 0x3F; digits 8 and any odd digit rebuild 0x20|0x10|1 = 0x31, the '1' from
			// the encoder example.
			int z=0x20;
			z |= ((x & 0xF) << 1);
			z |= (y & 1);
			strbuf.append((char)z);
		}

		// unscramble the four quarters
		int n=strbuf.length()/4;
		StringBuffer unscrambled=new StringBuffer();
		unscrambled.append(strbuf.toString().substring(1*n,1*n+n));
		unscrambled.append(strbuf.toString().substring(3*n,3*n+n));
		unscrambled.append(strbuf.toString().substring(0*n,0*n+n));
		unscrambled.append(strbuf.toString().substring(2*n,2*n+n));

		return unscrambled.toString();
	}


	/**
	 * The encoding is randomized, so each write of the same license produces different hex that
	 * decodes to the same text.
	 */
	public static void writeLicenseToFile(String license, String file) throws IOException {
		/**
		 *	Replace legacy key file with a new one
		 */
		File f = new File(file);
		// A file that cannot be written is deleted first so FileWriter can create it anew;
		// canWrite is also false for a missing file, where delete simply returns false.
		if (!f.canWrite()) {
			f.delete();
		}
		FileWriter fout = new FileWriter(file);
		PrintWriter out = new PrintWriter(fout);
 
		out.println("key="+encodeLicenseKeyToHex(license));
		// The hex key is written a second time, from a fresh randomized encoding, after the key=
		// line; the constructor reads only the first line, so this copy is not parsed.
		out.write(encodeLicenseKeyToHex(license));
	 
		fout.close();
	}

	/**
	 * Reads and decodes the key line the same way as the constructor, then trims the license text;
	 * any IOException, including a missing file, is swallowed, while a null first line from an
	 * empty file still throws a NullPointerException.
	 */
	public static void readLicenseFromFile(String file) {
		try {
			FileReader fin = new FileReader(file);
			BufferedReader in = new BufferedReader(fin);
			String line = in.readLine();
			if (!line.startsWith("key=")) {
					throw new IOException("Wrong format");
			}
			String key = new String(line.substring(4));			
			String license = decodeLicenseKeyFromHex(key);

			/**
			 *	Keep only the part before the third space
			 */
			int i=0;
			// Each indexOf starts after the previous space and the chain stops at the first miss:
			// for "30 1 1 1 0" the spaces are at 2, 4 and 6, so the text becomes "30 1 1"; with
			// fewer than three spaces, or a space at index 0, it is left whole.
			if (((i = license.indexOf(' '))>0) &&
				((i = license.indexOf(' ',i+1)) > 0) &&
				((i = license.indexOf(' ',i+1)) > 0)) {
				license = new String(license.substring(0,i));
			}
			
			fin.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Parses the decoded license into _expireCal and the feature flags and returns whether the
	 * file should be rewritten. Two layouts are read: a legacy layout starting with a day count,
	 * and a date layout YYYY/M/D, both followed by the same sixteen flags.
	 */
	private boolean convertStrToDateAndLimit(String keystr) {
         boolean rewrite = false;
		 _noExpireDate = false;

		int k=0;
		// A key with no slash, or whose first slash is past index 5 and so cannot end a year, is
		// read as a legacy key.
		if (keystr.indexOf('/') < 0 || keystr.indexOf('/') > 5) {
			// not in date form, a legacy keystr
			// update expiration date to now + the given number of days
			
			k=keystr.indexOf(' ', 1);
			// Searching from index 1 skips a space at position 0, so a day count like -1 or 30
			// ends at the first later space; for "30 1 ..." k is 2.
			String expireDays = keystr.substring(0, k);
			int days = Integer.parseInt(expireDays);
			// -1 means no expiry: the default date is pushed 100 years further and _noExpireDate
			// is set.
			if(days==-1) {
				_expireCal = _defaultCal;
				_expireCal.add(Calendar.YEAR, 100);
				_noExpireDate = true;
				rewrite = false;
			}
			else {
				// _expireCal becomes the same object as _defaultCal, already now plus 30 days, so
				// adding days minus 30 leaves it at now plus days: 45 gives now plus 45 days, 30
				// leaves it unchanged.
				_expireCal = _defaultCal;
				_expireCal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(expireDays)-DEFAULT_EXPIRATION_DAYS);
				rewrite = true;
			}
			// The sixteen flags follow in fixed order, each ended by a space; a missing space
			// makes indexOf return -1, substring throws, and the constructor reports a wrong
			// format.
			int i=keystr.indexOf(' ',k+1);
			String isExternal=keystr.substring(k+1,i);
			
			int j =keystr.indexOf(' ',i+1);
			String isList=keystr.substring(i+1,j);
			
			int x =keystr.indexOf(' ',j+1);
			String isPricing=keystr.substring(j+1,x);
			
			int l =keystr.indexOf(' ',x+1);
			String isItemDetails=keystr.substring(x+1,l);
			
			int l1 =keystr.indexOf(' ',l+1);
			String isCompanyDetails=keystr.substring(l+1,l1);			
			
			int l2 =keystr.indexOf(' ',l1+1);
			String isPersonalise=keystr.substring(l1+1,l2);

			int l3 =keystr.indexOf(' ',l2+1);
			String isSavedSeaches=keystr.substring(l2+1,l3);
		
			int l4 =keystr.indexOf(' ',l3+1);
			String isAccessory=keystr.substring(l3+1,l4);
			
			int l5 =keystr.indexOf(' ',l4+1);
			String isAlternate=keystr.substring(l4+1,l5);
				
			int l6 =keystr.indexOf(' ',l5+1);
			String isWhereUsed=keystr.substring(l5+1,l6);
			
			int l7 =keystr.indexOf(' ',l6+1);
			String isComponent=keystr.substring(l6+1,l7);	
		
			int l8 =keystr.indexOf(' ',l7+1);
			String isSingleList=keystr.substring(l7+1,l8);
		
			int l9 =keystr.indexOf(' ',l8+1);
			String isCheckPrice=keystr.substring(l8+1,l9);
			
			int l10 = keystr.indexOf(' ',l9 + 1);
			String isNote = keystr.substring(l9 + 1, l10);
		
			int l11 = keystr.indexOf(' ',l10 + 1);
			String isHomePage = keystr.substring(l10 + 1, l11);

			int l12 = keystr.indexOf(' ',l11 + 1);
			String isDSE= keystr.substring(l11 + 1, l12);

			
			// A flag is set only for a field of exactly "1"; "0" or any other text leaves its
			// default false.
			if (isExternal.equals("1"))
				_isExternalAllowed = true;
		
			if (isList.equals("1"))
				_isListAllowed = true;
		
			if (isPricing.equals("1"))
				_isPriceAllowed = true;
				
			if (isItemDetails.equals("1"))
				_isItemDetailsAllowed = true;
		
			if (isCompanyDetails.equals("1"))
				_isCompanyDetailsAllowed = true;
				
			if (isPersonalise.equals("1"))
				_isPersonaliseAllowed = true;
		
			if (isSavedSeaches.equals("1"))
				_isSavedSearchesAllowed = true;	

			if (isAccessory.equals("1"))
				_isAccessoryAllowed = true;
				
			if (isAlternate.equals("1"))
				_isAlternateAllowed = true;
		
			if (isWhereUsed.equals("1"))
				_isWhereUsedAllowed = true;
				
			if (isComponent.equals("1"))
				_isComponentAllowed = true;
			
			if (isSingleList.equals("1"))
				_isSingleListAllowed = true;
				
			if (isCheckPrice.equals("1"))
				_isCheckPriceAllowed = true;
				
			if (isNote.equals("1"))
				_isNoteAllowed = true;

			if (isHomePage.equals("1"))
				_isHomePageAllowed = true;

			if (isDSE.equals("1"))
				_isDSE = true;
			
		}

		// Each ...End holds the index of the space that closes its field, and the next field
		// starts one past it.
		int slash1=0;int slash2=0;int dateEnd=0;int externalEnd=0;int listEnd=0;
		int pricingEnd=0;int itemDetailsEnd=0;int companyDetailsEnd=0;int personaliseEnd=0;
		int savedSearchEnd=0;int accessoryEnd=0;int alternateEnd=0;int whereUsedEnd=0;
		int componentEnd=0;int singleListEnd=0;int checkPriceEnd=0; int noteEnd=0;
                int homePageEnd=0; int dseEnd = 0;
		
		// in date format
		if ((slash1 = keystr.indexOf('/')) >= 0) {

			// A date-form key needs two slashes and a space after the day; lacking either, the
			// default date is kept and true is returned so the file is rewritten.
			if ((slash2 = keystr.indexOf('/', slash1+1)) >= 0) {
				if ((dateEnd = keystr.indexOf(' ', slash2+1)) >= 0) {
					String year = new String(keystr.substring(0, slash1));
					String month = new String(keystr.substring(slash1+1,
						slash2));
					String day = new String(keystr.substring(slash2+1, dateEnd));
					String externalAllowed;
					// In the date layout a field may also run to the end of the string: when no
					// closing space is found, the rest of the text is taken as that field.
					if((externalEnd = keystr.indexOf(' ', dateEnd+1)) > 0) {
						externalAllowed = new String(keystr.substring(dateEnd+1, externalEnd));
					} else {
						externalAllowed = new String(keystr.substring(dateEnd+1));
					}
					
					if (externalAllowed.equals("1"))
						_isExternalAllowed = true;
				
					String listAllowed;
					if ((listEnd= keystr.indexOf(' ', externalEnd+1)) > 0 ) {
						listAllowed = new String(keystr.substring(externalEnd+1, listEnd));
					}
					else {
						listAllowed = new String(keystr.substring(externalEnd+1));
					}
					if (listAllowed.equals("1"))
						_isListAllowed = true;
						
					String priceAllowed;	
					if ((pricingEnd = keystr.indexOf(' ', listEnd+1)) > 0 ) {
						priceAllowed = new String(keystr.substring(listEnd+1, pricingEnd));
					}
					else {
						priceAllowed = new String(keystr.substring(listEnd+1));
					}
					if (priceAllowed.equals("1"))
						_isPriceAllowed = true;
												
					String itemDetailsAllowed;
					if ((itemDetailsEnd = keystr.indexOf(' ', pricingEnd+1)) > 0 ) {
						itemDetailsAllowed = new String(keystr.substring(pricingEnd+1, itemDetailsEnd));
					}
					else {
						itemDetailsAllowed = new String(keystr.substring(pricingEnd+1));
					}
					if (itemDetailsAllowed.equals("1"))
						_isItemDetailsAllowed = true;

					String companyDetailsAllowed;
					if ((companyDetailsEnd = keystr.indexOf(' ', itemDetailsEnd+1)) > 0 ) {
						companyDetailsAllowed = new String(keystr.substring(itemDetailsEnd+1, companyDetailsEnd));
					}
					else {
						companyDetailsAllowed = new String(keystr.substring(itemDetailsEnd+1));
					}
					if (companyDetailsAllowed.equals("1"))
						_isCompanyDetailsAllowed = true;	

					String personaliseAllowed;
					if ((personaliseEnd = keystr.indexOf(' ', companyDetailsEnd+1)) > 0 ) {
						personaliseAllowed = new String(keystr.substring(companyDetailsEnd+1, personaliseEnd));
					}
					else {
						personaliseAllowed = new String(keystr.substring(companyDetailsEnd+1));
					}
					if (personaliseAllowed.equals("1"))
						_isPersonaliseAllowed = true;	
					
					String savedSearchAllowed;
					if ((savedSearchEnd = keystr.indexOf(' ', personaliseEnd+1)) > 0 ) {
						savedSearchAllowed = new String(keystr.substring(personaliseEnd+1, savedSearchEnd));
					}
					else {
						savedSearchAllowed = new String(keystr.substring(personaliseEnd+1));
					}
					if (savedSearchAllowed.equals("1"))
						_isSavedSearchesAllowed = true;	

					String accessoryAllowed;
					if ((accessoryEnd = keystr.indexOf(' ', savedSearchEnd+1)) > 0 ) {
						accessoryAllowed = new String(keystr.substring(savedSearchEnd+1, accessoryEnd));
					}
					else {
						accessoryAllowed = new String(keystr.substring(savedSearchEnd+1));
					}
					if (accessoryAllowed.equals("1"))
						_isAccessoryAllowed = true;	

					String alternateAllowed;
					if ((alternateEnd = keystr.indexOf(' ', accessoryEnd+1)) > 0 ) {
						alternateAllowed = new String(keystr.substring(accessoryEnd+1, alternateEnd));
					}
					else {
						alternateAllowed = new String(keystr.substring(accessoryEnd+1));
					}
					if (alternateAllowed.equals("1"))
						_isAlternateAllowed = true;	

					String whereUsedAllowed;
					if ((whereUsedEnd = keystr.indexOf(' ', alternateEnd+1)) > 0 ) {
						whereUsedAllowed = new String(keystr.substring(alternateEnd+1, whereUsedEnd));
					}
					else {
						whereUsedAllowed = new String(keystr.substring(alternateEnd+1));
					}
					if (whereUsedAllowed.equals("1"))
						_isWhereUsedAllowed = true;	

					String componentAllowed;
					if ((componentEnd = keystr.indexOf(' ', whereUsedEnd+1)) > 0 ) {
						componentAllowed = new String(keystr.substring(whereUsedEnd+1, componentEnd));
					}
					else {
						componentAllowed = new String(keystr.substring(whereUsedEnd+1));
					}
					if (componentAllowed.equals("1"))
						_isComponentAllowed = true;	

					String singleListAllowed;
					if ((singleListEnd = keystr.indexOf(' ', componentEnd+1)) > 0 ) {
						singleListAllowed = new String(keystr.substring(componentEnd+1, singleListEnd));
					}
					else {
						singleListAllowed = new String(keystr.substring(componentEnd+1));
					}
					if (singleListAllowed.equals("1"))
						_isSingleListAllowed = true;	
					
					String checkPriceAllowed;
					if ((checkPriceEnd = keystr.indexOf(' ', singleListEnd+1)) > 0 ) {
						checkPriceAllowed = new String(keystr.substring(singleListEnd+1, checkPriceEnd));
					}
					else {
						checkPriceAllowed = new String(keystr.substring(singleListEnd+1));
					}
					if (checkPriceAllowed.equals("1"))
						_isCheckPriceAllowed = true;	

					String noteAllowed;
					if((noteEnd = keystr.indexOf(' ', checkPriceEnd+1)) > 0) {
						noteAllowed = new String(keystr.substring(checkPriceEnd+1, noteEnd));
					} else {
						noteAllowed = new String(keystr.substring(checkPriceEnd+1));
					}
					if (noteAllowed.equals("1"))
						_isNoteAllowed = true;	

                                        String homePageAllowed;
					if((homePageEnd = keystr.indexOf(' ', noteEnd+1)) > 0) {
						homePageAllowed = new String(keystr.substring(noteEnd+1, homePageEnd));
					} else {
						homePageAllowed = new String(keystr.substring(noteEnd+1));
					}
					if (homePageAllowed.equals("1"))
						_isHomePageAllowed = true;

                                        String dseAllowed;
					if((dseEnd = keystr.indexOf(' ', homePageEnd+1)) > 0) {
						dseAllowed = new String(keystr.substring(homePageEnd+1, dseEnd));
					} else {
						dseAllowed = new String(keystr.substring(homePageEnd+1));
					}
					if (dseAllowed.equals("1"))
						_isDSE = true;

					// Calendar months are zero-based, hence month minus 1, and clear() drops the
					// time of day, so expiry falls at midnight at the start of the given day in
					// the default time zone. A non-numeric part keeps the default date and still
					// returns false; Calendar is lenient by default, so values such as month 13
					// roll into the next year instead of failing.
					try {
						Calendar cal = Calendar.getInstance();
						cal.clear();
						cal.set(Integer.parseInt(year),
							Integer.parseInt(month)-1,
							Integer.parseInt(day));
						_expireCal = cal;
					} catch (NumberFormatException e) {
						_expireCal = _defaultCal;
					}
				} else {
					_expireCal = _defaultCal;
					return true;
				}
			} else {
				_expireCal = _defaultCal;
				return true;
			}
			
		} else {
			// Every key without a slash ends here, including all legacy keys parsed above, so they
			// return true and the constructor rewrites them in date form.
			_expireCal = _defaultCal;
            return true;
		}
		return false;
	}
		

	/**
	 * Builds the date-layout text that convertStrToDateAndLimit reads back: YYYY/M/D, then the
	 * sixteen flags in parsing order as 1 or 0, each followed by a space, so the result always
	 * ends in a space. A null _expireCal writes -1 in place of the date.
	 */
	private String getLicenseString() {
		StringBuffer buf = new StringBuffer();
		if(_expireCal == null)
			buf.append("-1");
		else {
			buf.append(_expireCal.get(Calendar.YEAR)).append("/");
			// Calendar.MONTH is zero-based, so 1 is added to match the month minus 1 applied when
			// parsing.
			buf.append(_expireCal.get(Calendar.MONTH)+1).append("/");
			buf.append(_expireCal.get(Calendar.DAY_OF_MONTH));
		}
		buf.append(" ");
		if(_isExternalAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isListAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isPriceAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isItemDetailsAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isCompanyDetailsAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isPersonaliseAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isSavedSearchesAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isAccessoryAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isAlternateAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isWhereUsedAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isComponentAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isSingleListAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isCheckPriceAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isNoteAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isHomePageAllowed)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		if(_isDSE)
			buf.append("1").append(" ");
		else
			buf.append("0").append(" ");
		
		return buf.toString();
	}
		
	/**
	 * _expireCal is either a Calendar built from the key's date or the very same object as
	 * _defaultCal, so shifting one shifts the other.
	 */
	private Calendar _expireCal;
	private Calendar _defaultCal;
	private int _userLimit;
	private int _defaultLimit=10;
	private boolean _readOnly;
	private boolean _defaultReadOnly=true;
	private boolean _noExpireDate=false;
	public static final int DEFAULT_EXPIRATION_DAYS=30;
	public static final int UNLIMITED = -1;
	
	/**
	 * Writes a legacy-layout license, a 30-day count followed by sixteen flags, to license.txt in
	 * the working directory.
	 */
	public static void main(String[] args) throws Exception {
		writeLicenseToFile(String.valueOf(DEFAULT_EXPIRATION_DAYS)+" 1 1 1 1 1 1 1 1 1 1 1 0 1 1 1 0","license.txt"); 
	}

	public boolean isExternalAvailable() {
		return _isExternalAllowed;
	}
		
	public boolean isListAvailable() {
		return _isListAllowed;
	}
		 
	public boolean isPricingAvailable() {
		return _isPriceAllowed;
	}
		
	public boolean isItemDetailsAvailable() {
		return _isItemDetailsAllowed;
	}
		
	public boolean isCompanyDetailsAvailable() {
		return _isCompanyDetailsAllowed;
	}

	
	public boolean isPersonaliseAvailable() {
		return _isPersonaliseAllowed;
	}

	public boolean isSavedSearchAvailable() {
		return _isSavedSearchesAllowed;
	}

	public boolean isAccessoryAvailable() {
		return _isAccessoryAllowed;
	}
		
	public boolean isAlternateAvailable() {
		return _isAlternateAllowed;
	}
		
	public boolean isWhereUsedAvailable() {
		return _isWhereUsedAllowed;
	}

	public boolean isComponentAvailable() {
		return _isComponentAllowed;
	}
	
	/**
	 * Recomputes the flag on every call against the current time, so a long-lived instance reports
	 * expiry once the expiry instant passes.
	 */
	public boolean isDiscoveryExpired() {
                Calendar cl = this.getExpireCalendar();
				Date dt = cl.getTime();
				Date dtToday = new Date();
				if(dtToday.compareTo(dt) < 0 )
				{
					_isExpired = false;
				}
				else
				{
					_isExpired = true;
				}
		return _isExpired;
		
	}
	
	public boolean isSingleListAvailable() {
		return _isSingleListAllowed;
	}
	
	public boolean isCheckPriceAvailable() {
		return _isCheckPriceAllowed;
	}

	public boolean isNoteAvailable() {
		return _isNoteAllowed;
	}

        public boolean isHomePageAvailable() {
		return _isHomePageAllowed;
	}

        public boolean isDSEAvailable() {
		return _isDSE;
	}
	
	/**
	 * _isExpired holds the result of the latest expiry check; every feature flag starts false and
	 * only a "1" field in the key turns it on.
	 */
	private boolean _isExpired = false;
	private boolean _isExternalAllowed = false;
	private boolean _isListAllowed = false;
	private boolean _isPriceAllowed = false;
	private boolean _isItemDetailsAllowed = false;
	private boolean _isCompanyDetailsAllowed = false;
	private boolean _isPersonaliseAllowed = false;
	private boolean _isSavedSearchesAllowed = false;
	private boolean _isAccessoryAllowed = false;
	private boolean _isAlternateAllowed = false;
	private boolean _isWhereUsedAllowed = false;
	private boolean _isComponentAllowed = false;
	private boolean _isSingleListAllowed = false;
	private boolean _isCheckPriceAllowed = false;
	private boolean _isNoteAllowed = false;
	private boolean _isHomePageAllowed = false;
        private boolean _isDSE = false;
}
