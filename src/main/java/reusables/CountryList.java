/*
 * Builds dial-code and country-name lists by resolving each two-letter code from
 * Locale.getISOCountries through CountryCode.parseCountry.
 */
package reusables;

import java.util.ArrayList;
import java.util.Locale;

public class CountryList {
	String[] countries = Locale.getISOCountries();
	
	public ArrayList getCountryCodes(){
		ArrayList dialCodes = new ArrayList();
		for (int i = 0; i < countries.length; i++) {
			  try{
				  CountryCode code = CountryCode.parseCountry(countries[i]);
		          // Codes CountryCode lacks give null, so this call throws and the catch skips
		          // them; both lists skip the same codes, keeping positions aligned.
		          int dialCode = code.getDialCode();
		          dialCodes.add(dialCode);
			  }catch(Exception e){
				  
			  }
		}
		return dialCodes;
	}
	
	public ArrayList getCountryNames(){
		ArrayList names = new ArrayList(); 
		for (int i = 0; i < countries.length; i++) {
			  CountryCode code = CountryCode.parseCountry(countries[i]);
			  try{
		          String name = code.getName();
		          names.add(name);
			  }catch(Exception e){
				  
			  }
		}
		return names;
	}
}
