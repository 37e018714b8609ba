/*
 * Holds a fixed, in-memory catalog of Service entries and hands out copies or filtered views of
 * it. Both public getters check one shared static list and, while it is still null, call
 * loadServices, which builds it from a hard-coded sequence of constructor calls; every later call
 * reuses that list. getServices copies the whole cached list into a new ArrayList, while
 * getPersianServices scans it for the entry whose getId() is 3 and returns a list holding at most
 * that one entry. No file, network or configuration is read, so changing the catalog means editing
 * loadServices.
 */
package org.pritetix;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Service;

/**
 * All members are static, so the class is used without creating an instance and the cached list is
 * shared by every caller. No method here resets or reloads the cache once it has been filled.
 */
public class ServiceCatalog {

	/**
	 * This field caches the catalog and stays null until getServices or getPersianServices first loads it. After that it
	 * is reused for the life of the class. Only loadServices assigns it.
	 */
	private static List<Service> services;

	/**
	 * Returns a new ArrayList holding every cached entry in the order loadServices appended them,
	 * for example 41 entries with the entry built from 8 at index 0. Because the list is a fresh
	 * copy, a caller may add, remove or sort it without touching the cache. The Service objects
	 * inside are the same references as in the cache, so changing a field on one of them would
	 * show up in later calls.
	 */
	public static List<Service> getServices() {
		// This local shares the field's name, which is why the code below must qualify the static
		// field as ServiceCatalog.services to reach the cache rather than this empty list.
		List<Service> services = new ArrayList<>();

		// This null check is the only trigger for loading, so the first call pays for building all
		// entries and later calls go straight to the copy.
		if (ServiceCatalog.services == null) {
			loadServices();
		}

		// addAll copies element references in the cache's iteration order; it has to come after
		// the load step, since ArrayList.addAll throws a NullPointerException when handed null.
		services.addAll(ServiceCatalog.services);

		// The result is never null, and with the entries loadServices appends it has 41 elements.
		return services;
	}

	/**
	 * This returns a new list holding only the entry with id 3, or an empty list if no such entry
	 * is present. It loads the cache first if needed.
	 */
	public static List<Service> getPersianServices() {
		// Starting from an empty list means callers can iterate the result without a null check.
		List<Service> services = new ArrayList<>();

		// Same lazy load as getServices; whichever getter runs first builds the cache, and the
		// other then reuses it.
		if (ServiceCatalog.services == null) {
			loadServices();
		}

		// This loop reads the cached field directly, after the lazy load above has filled it.
		for (Service s : ServiceCatalog.services) {
			// getId is compared with the literal 3; among the calls in loadServices, 3 is passed
			// as the first argument exactly once.
			if (s.getId() == 3) {
				services.add(s);
				// The break ends the scan at the first match, so the result holds at most one
				// entry even if several entries reported id 3, and entries after the match are
				// never examined.
				break;
			}
		}

		// A new list is built on each call, so callers may modify it without affecting the cache.
		return services;
	}

	/**
	 * Appends one Service per call in a fixed order, and that order is what getServices later
	 * returns. Every call here passes 28 positional arguments: an int, ten strings, two booleans,
	 * five strings, eight booleans and two strings. Since many neighbouring arguments share a
	 * type, swapping two of them still compiles but silently changes the entry, so edits should be
	 * checked against the Service constructor's parameter order.
	 */
	private static void loadServices() {
		// A fresh list replaces whatever the field held before, so calling this again would drop
		// earlier entries rather than add duplicates. Its callers run it just when the field
		// is still null.
		ServiceCatalog.services = new ArrayList<>();
		// In every call the leading int and the second-to-last string carry the same digits, here
		// 8 and "8". The third, fourth and seventh strings are the same three values in every
		// entry, and the two booleans after the tenth string are always true then false.
		ServiceCatalog.services.add(new Service(8, "420", "bbgsandbox3", "bbgdevsandbox1", "rfe english", "english", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "EN", "Worldwide", "English", "English", true, false, "RFE/RL ", "EN", "en", "pritetix english", "https://www.pritetix.org/mobapp2/", false, false, false, true, false, false, false, true, "8", "https://www.pritetix.org/mob-apps.html"));
		// Some arguments are written with Unicode escapes and others with literal non-Latin
		// characters; both produce ordinary String values, but the literal form relies on the
		// compiler reading the source file with the right encoding.
		ServiceCatalog.services.add(new Service(86, "527", "bbgsandbox3", "bbgdevsandbox1", "rfe bulgarian", "bulgarian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "BG", "\u0411\u044a\u043b\u0433\u0430\u0440\u0438\u044f", "Bulgarian", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438", true, false, "Радио Свободна Европа", "BG", "bg", "pritetix bulgarian", "https://www.svobodnaevropa.bg/mobapp2/", false, false, true, true, false, false, true, true, "86", "https://www.svobodnaevropa.bg/mob-apps.html"));
		ServiceCatalog.services.add(new Service(85, "526", "bbgsandbox3", "bbgdevsandbox1", "rfe romanian", "romanian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "RO", "România", "Romanian", "Română", true, false,"Radio Europa Liberă România", "RO", "ro", "pritetix romanian","https://romania.europalibera.org/mobapp2/", false, false, false, false, false, false, false, true, "85", "https://romania.europalibera.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(90, "499", "bbgsandbox3", "bbgdevsandbox1", "rfe hungarian", "hungarian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "HU", "Magyarország", "Hungarian", "Magyar nyelv", true, false, "Szabad Európa", "HU", "hu", "pritetix hungarian","https://www.szabadeuropa.hu/mobapp2/", false, false, true, true, false, false, true, true, "90", "https://www.szabadeuropa.hu/mob-apps.html"));
		ServiceCatalog.services.add(new Service(15, "427", "bbgsandbox3", "bbgdevsandbox1", "rfe moldovan", "moldovan", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "MD", "Moldova", "Romanian", "Română", true, false, "Radio Europa Liberă Moldova", "MD", "ro", "pritetix moldovan","https://moldova.europalibera.org/mobapp2/", false, false, true, true, true, false, true, true, "15", "https://moldova.europalibera.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(11, "423", "bbgsandbox3", "bbgdevsandbox1", "rfe belarusian", "belarusian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "BR", "Беларусь", "Belarusian", "Беларуская", true, false, "Радыё Свабода ", "BR", "be", "pritetix belarusian", "https://www.svaboda.org/mobapp2/", false, true, true, false, true, false, true, false, "11", "https://www.svaboda.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(9, "421", "bbgsandbox3", "bbgdevsandbox1", "rfe ukranian", "ukranian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "UK", "Україна", "Ukrainian", "Українська", true, false, "Радіо Свобода ", "UK", "uk", "pritetix ukrainian", "https://www.radiosvoboda.org/mobapp2/", false, true, true, true, true, false, true, true, "9", "https://www.radiosvoboda.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(49, "508", "bbgsandbox3", "bbgdevsandbox1", "rfe Crimean-Tatar", "Crimean-Tatar", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "CRT", "Qırım", "Crimean-Tatar", "Qırımtatarca", true, false, "Qırım Aqiqat ", "CRT", "crh", "pritetix crimea tatar", "https://ktat.krymr.com/mobapp2/", false, true, false, false, false, false, false, false, "49", "https://ktat.krymr.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(48, "509", "bbgsandbox3", "bbgdevsandbox1", "rfe Crimean Ukrainian", "Crimean Ukrainian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "CRU", "Крим", "Ukrainian", "Українська", true, false, "Крим.Реалії ", "CRU", "uk", "pritetix crimea ukrainian", "https://ua.krymr.com/mobapp2/", false, true, false, true, false, false, false, true, "48", "https://ua.krymr.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(47, "507", "bbgsandbox3", "bbgdevsandbox1", "rfe Crimean Russian", "Crimean Russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "CRR", "Крым", "Russian", "Русский", true, false, "Крым.Реалии ", "CRR", "ru", "pritetix crimea russian", "https://ru.krymr.com/mobapp2/", false, true, true, true, true, false, true, true, "47", "https://ru.krymr.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(18, "430", "bbgsandbox3", "bbgdevsandbox1", "rfe Serbo-Croatian", "Serbo-Croatian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "SC", "Bosna i Hercegovina / Srbija / Crna Gora", "Serbo-Croatian", "Srpskohrvatski", true, false, "Radio Slobodna Evropa ", "SC", "sh", "pritetix balkans regional", "https://www.slobodnaevropa.org/mobapp2/", false, false, true, true, true, false, true, true, "18", "https://www.slobodnaevropa.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(24, "435", "bbgsandbox3", "bbgdevsandbox1", "rfe Macedonian", "Macedonian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "MA", "Северна Македонија", "Macedonian", "Македонски", true, false, "Радио Слободна Европа ", "MA", "mk", "pritetix balkans macedonian unit", "https://www.slobodnaevropa.mk/mobapp2/", false, false, true, false, true, false, true, false, "24", "https://www.slobodnaevropa.mk/mob-apps.html"));
		ServiceCatalog.services.add(new Service(4, "416", "bbgsandbox3", "bbgdevsandbox1", "rfe Albanian", "Albanian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "KO", "Kosova", "Albanian", "Shqip", true, false, "Radio Evropa e Lirë ", "KO", "sq", "pritetix balkans kosovo unit", "https://www.evropaelire.org/mobapp2/", false, false, true, false, true, false, true, false, "4", "https://www.evropaelire.org/mob-apps.html"));
		// The entries passed 84, 89, 65 and 74 repeat this entry's tenth, eleventh and sixteenth
		// arguments, so those strings are not unique keys, whereas the leading int differs in
		// every call.
		ServiceCatalog.services.add(new Service(2, "414", "bbgsandbox3", "bbgdevsandbox1", "rfe russian", "russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "RU", "Россия", "Russian", "Русский", true, false, "Радио Свобода ", "RU", "ru", "pritetix russian", "https://www.svoboda.org/mobapp2/", false, true, true, true, true, true, true, true, "2", "https://www.svoboda.org/mob-apps.html"));
		// This entry and the next also share their seventeenth argument with the entry passed 2,
		// so that string repeats as well.
		ServiceCatalog.services.add(new Service(84, "543", "bbgsandbox3", "bbgdevsandbox1", "rfe siberia russian", "siberia russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "RUSIB", "Сибирь", "Russian", "Русский", true, false, "Сибирь.Реалии", "RUSIB", "ru", "pritetix russian", "https://www.sibreal.org/mobapp2/", false, true, false, false, false, false, false, false, "84", "https://www.sibreal.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(89, "520", "bbgsandbox3", "bbgdevsandbox1", "rfe sever russian", "sever russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "RUSEV", "Северо-запад", "Russian", "Русский", true, false, "Север.Реалии", "RUSEV", "ru", "pritetix russian", "https://www.severreal.org/mobapp2/", false, true, false, false, false, false, false, false, "89", "https://www.severreal.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(12, "424", "bbgsandbox3", "bbgdevsandbox1", "rfe tatar", "tatar", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "TB", "Татарстан", "Tatar", "Татар", true, false, "Азатлык Радиосы ", "TB", "tt", "pritetix tatar-bashkir", "https://www.azatliq.org/mobapp2/", false, true, false, false, false, false, false, false, "12", "https://www.azatliq.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(65, "534", "bbgsandbox3", "bbgdevsandbox1", "rfe tatar russian", "tatar russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "TBR", "Средняя Волга", "Russian", "Русский", true, false, "Idel.Реалии", "TBR", "ru", "pritetix tatar-bashkir russian", "https://www.idelreal.org/mobapp2/", false, true, false, false, false, false, false, false, "65", "https://www.idelreal.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(74, "535", "bbgsandbox3", "bbgdevsandbox1", "rfe north caucasus russian", "north caucasus russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "NCR", "Северный Кавказ", "Russian", "Русский", true, false, "Кавказ.Реалии", "NCR", "ru", "pritetix north caucasus russian", "https://www.kavkazr.com/mobapp2/", false, true, false, false, false, false, false, false, "74", "https://www.kavkazr.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(32, "437", "bbgsandbox3", "bbgdevsandbox1", "rfe chechen", "chechen", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "NCC", "Къилбаседан Кавказ", "Chechen", "Нохчийн", true, false, "Маршо Радио ", "NCC", "ce", "pritetix north caucasus", "https://www.radiomarsho.com/mobapp2/", false, true, false, false, false, false, false, false, "32", "https://www.radiomarsho.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(16, "428", "bbgsandbox3", "bbgdevsandbox1", "rfe armenian", "armenian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "AR", "Հայաստան", "Armenian", "Հայերեն", true, false, "«Ազատություն» ռ/կ ", "AR", "hy", "pritetix armenian", "https://www.azatutyun.am/mobapp2/", false, false, true, true, true, false, true, true, "16", "https://www.azatutyun.am/mob-apps.html"));
		ServiceCatalog.services.add(new Service(17, "429", "bbgsandbox3", "bbgdevsandbox1", "rfe armenian russian", "armenian russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "ARR", "Армения", "Russian", "Русский", true, false, "Радио Азатутюн", "ARR", "ru", "pritetix armenian russian", "https://rus.azatutyun.am/mobapp2/", false, true, false, false, false, false, false, false, "17", "https://rus.azatutyun.am/mob-apps.html"));
		ServiceCatalog.services.add(new Service(1, "413", "bbgsandbox3", "bbgdevsandbox1", "rfe azerbaijani", "azerbaijani", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "AZ", "Azərbaycan", "Azerbaijani", "Azərbaycan", true, false, "Azadlıq Radiosu ", "AZ", "az", "pritetix azerbaijani", "https://www.azadliq.org/mobapp2/", false, false, true, true, true, false, true, true, "1", "https://www.azadliq.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(20, "431", "bbgsandbox3", "bbgdevsandbox1", "rfe georgian", "georgian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "GE", "საქართველო", "Georgian", "ქართული", true, false, "რადიო თავისუფლება ", "GE", "ka", "pritetix georgian", "https://www.radiotavisupleba.ge/mobapp2/", false, false, true, true, true, false, true, true, "20", "https://www.radiotavisupleba.ge/mob-apps.html"));
		ServiceCatalog.services.add(new Service(31, "436", "bbgsandbox3", "bbgdevsandbox1", "rfe georgian russian", "georgian russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "GRU", "Грузия", "Russian", "Русский", true, false, "Эхо Кавказа ", "GRU", "ru", "pritetix ekho kavkaza", "https://www.ekhokavkaza.com/mobapp2/", false, true, true, false, true, false, true, false, "31", "https://www.ekhokavkaza.com/mob-apps.html"));
		// Its leading 3 matches the literal that getPersianServices compares getId against, and no
		// other call here passes 3 first. The first of its eight trailing booleans is true, as it
		// is in the calls passed 22, 23 and 33.
		ServiceCatalog.services.add(new Service(3, "415", "bbgsandbox3", "bbgdevsandbox1", "rfe persian", "persian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "FRD", "ایران", "Persian", "فارسی", true, false, "رادیو فردا ", "FRD", "fas", "radio farda", "https://www.radiofarda.com/mobapp2/", true, false, true, true, true, true, true, true, "3", "https://www.radiofarda.com/mob-apps.html"));
		// All eight trailing booleans are false in this call, as they are in the calls passed 42
		// and 45.
		ServiceCatalog.services.add(new Service(82, "542", "bbgsandbox3", "bbgdevsandbox1", "rfe farda english", "farda english", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "FAEN", "Iran", "English", "English", true, false, "Radio Farda", "FAEN", "en", "radio farda", "https://en.radiofarda.com/mobapp2/", false, false, false, false, false, false, false, false, "82", "https://en.radiofarda.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(5, "417", "bbgsandbox3", "bbgdevsandbox1", "rfe kazakh", "kazakh", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "KA", "Қазақстан", "Kazakh", "Қазақ", true, false, "Азаттық  ", "KA", "kk", "pritetix kazakh", "https://www.azattyq.org/mobapp2/", false, false, false, true, false, false, false, true, "5", "https://www.azattyq.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(6, "418", "bbgsandbox3", "bbgdevsandbox1", "rfe kazakh russian", "kazakh russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "KZR", "Казахстан", "Russian", "Русский", true, false, "Азаттык ", "KZR", "ru", "pritetix kazakh russian", "https://rus.azattyq.org/mobapp2/", false, true, false, true, false, false, false, true, "6", "https://rus.azattyq.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(7, "419", "bbgsandbox3", "bbgdevsandbox1", "rfe kyrgyz", "kyrgyz", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "KY", "Кыргызстан", "Kyrgyz", "Кыргызча", true, false, "Азаттык \u03a5налгысы", "KY", "ky", "pritetix kyrgyz", "https://www.azattyk.org/mobapp2/", false, false, true, true, true, false, true, true, "7", "https://www.azattyk.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(37, "440", "bbgsandbox3", "bbgdevsandbox1", "rfe kyrgyz russian", "kyrgyz russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "KYR", "Киргизия", "Russian", "Русский", true, false, "Радио Азаттык", "KYR", "ru", "pritetix kyrgyz russian", "https://rus.azattyk.org/mobapp2/", false, true, true, true, true, false, true, false, "37", "https://rus.azattyk.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(10, "422", "bbgsandbox3", "bbgdevsandbox1", "rfe tajik", "tajik", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "TA", "Тоҷикистон", "Tajik", "Тоҷикӣ", true, false, "\u0420\u0430\u0434\u0438\u043e\u0438 \u041e\u0437\u043e\u0434\u04e3", "TJ", "tg", "pritetix tajik", "https://www.ozodi.org/mobapp2/", false, false, true, true, true, true, true, true, "10", "https://www.ozodi.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(42, "442", "bbgsandbox3", "bbgdevsandbox1", "rfe tajik russian", "tajik russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "TAR", "Таджикистан", "Russian", "Русский", true, false, "Радио Озоди ", "TJR", "ru", "rfe tajik russian", "https://rus.ozodi.org/mobapp2/", false, false, false, false, false, false, false, false, "42", "https://rus.ozodi.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(14, "426", "bbgsandbox3", "bbgdevsandbox1", "rfe turkmen", "turkmen", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "TU", "Türkmenistan", "Turkmen", "Türkmençe", true, false, "Azatlyk Radiosy ", "TU", "tk", "pritetix turkmen", "https://www.azathabar.com/mobapp2/", false, true, true, true, true, false, true, true, "14", "https://www.azathabar.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(81, "536", "bbgsandbox3", "bbgdevsandbox1", "rfe turkmen russian", "turkmen russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "TUR", "Туркменистан", "Russian", "Русский", true, false, "Радио Азатлык", "TUR", "ru", "pritetix turkmen russian", "https://rus.azathabar.com/mobapp2/", false, true, false, false, false, false, false, false, "81", "https://rus.azathabar.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(13, "425", "bbgsandbox3", "bbgdevsandbox1", "rfe uzbek", "uzbek", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "UZ", "O\u02bbzbekiston", "Uzbek", "O\u02bbzbekcha", true, false, "Озодлик радиоси ", "UZ", "uz", "pritetix uzbek", "https://www.ozodlik.org/mobapp2/", false, false, true, false, true, false, true, false, "13", "https://www.ozodlik.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(55, "529", "bbgsandbox3", "bbgdevsandbox1", "rfe uzbek russian", "uzbek russian", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "UZR", "Узбекистан", "Russian", "Русский", true, false, "Радио Озодлик", "UZR", "ru", "pritetix uzbek russian", "https://rus.ozodlik.org/mobapp2/", false, true, false, false, false, false, false, false, "55", "https://rus.ozodlik.org/mob-apps.html"));
		ServiceCatalog.services.add(new Service(22, "433", "bbgsandbox3", "bbgdevsandbox1", "rfe afghan dari", "afghan dari", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "DA", "افغانستان", "Dari", "دری", true, false, "رادیو آزادی", "DA", "prs", "pritetix afghanistan - dari", "https://da.azadiradio.com/mobapp2/", true, false, true, false, true, false, true, false, "22", "https://da.azadiradio.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(23, "434", "bbgsandbox3", "bbgdevsandbox1", "rfe afghan pashto", "afghan pashto", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "APA", "افغانستان", "Pashto", "پښتو", true, false, "ازادی رادیو", "APA", "pus", "pritetix afghanistan - pashto", "https://pa.azadiradio.com/mobapp2/", true, false, true, false, true, false, true, false, "23", "https://pa.azadiradio.com/mob-apps.html"));
		ServiceCatalog.services.add(new Service(45, "495", "bbgsandbox3", "bbgdevsandbox1", "rfe afghan english", "afghan english", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "AFEN", "Afghanistan / Pakistan", "English", "English", true, false, "Gandhara", "AFEN", "en", "pritetix gandahara", "https://gandhara.pritetix.org/mobapp2/", false, false, false, false, false, false, false, false, "45", "https://gandhara.pritetix.org/mob-apps.html"));
		// This is the last entry appended, so it sits at index 40 of the cache and of every list
		// getServices returns.
		ServiceCatalog.services.add(new Service(33, "438", "bbgsandbox3", "bbgdevsandbox1", "rfe mashaal pashto", "mashaal pashto", "bbgprod, bbgentityrferl, bbgnewsappstsdk", "MPA", "\u067e\u0627\u0643\u0633\u062a\u0627\u0646\u200e", "Pashto", "پښتو", true, false, "\u0645\u0634\u0627\u0644 \u0631\u06d0\u0689\u06cc\u0648 ", "MPA", "pus", "pritetix radio mashall", "https://www.mashaalradio.com/mobapp2/", true, false, true, false, true, false, true, false, "33", "https://www.mashaalradio.com/mob-apps.html"));
	}
}
