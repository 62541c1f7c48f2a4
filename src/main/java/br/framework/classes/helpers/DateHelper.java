/*
 * Static helpers for Calendar and java.util.Date: formatting dates and times as text, parsing
 * "DD/MM/AAAA" and "AAAA-MM-DD" strings, shifting dates and measuring gaps between them. The add
 * methods change the Calendar passed in and return nothing. The parsers and SQL-date conversions
 * start from the current moment and overwrite only some fields, so the fields they skip keep
 * current values.
 */
package br.framework.classes.helpers;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper implements Serializable {

    private static final long serialVersionUID = 4434534387133234457L;

    public static Calendar getDataHoraAtual() {
        //Return current Date & Time
        return Calendar.getInstance();
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1; day and month are zero-padded, so day 5 of
     * month index 2 gives "05/03", and a year longer than four digits is cut to its first four.
     */
    public static String formataDiaMesAno(Calendar c) {
        //Return date in format DD/MM/AAAA
        String stdia, stmes, stano;
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int mes = c.get(Calendar.MONTH) + 1;
        int ano = c.get(Calendar.YEAR);
        stdia = "";
        stmes = "";
        stano = "";

        if (dia >= 10) {
            stdia += dia;
        } else {
            stdia = "0" + dia;
        }
        if (mes >= 10) {
            stmes += mes;
        } else {
            stmes = "0" + mes;
        }
        stano += ano;
        if (stano.length() > 4) {
            stano = stano.substring(0, 4);
        }

        return stdia + "/" + stmes + "/" + stano;
    }

    /**
     * Fields are not zero-padded, so 9 hours, 5 minutes and 3 seconds come out as "9:5:3".
     */
    public static String formataHoraMinSeg(Calendar c) {
        //Return Time in format HH:MM:SS
        return "" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
    }

    /**
     * Also unpadded: 14 hours and 7 minutes give "14:7".
     */
    public static String formataHoraMin(Calendar c) {
        //Return Time in format HH:MM
        return "" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }
    /**
     * Indexed by DAY_OF_WEEK - 1; Calendar numbers Sunday as 1, so the first entry is the Sunday
     * name.
     */
    public static final String[] DIAS_SEMANA = {"Domingo", "Segunda", "Ter\u00e7a", "Quarta", "Quinta", "Sexta", "S\u00e1bado"};

    public static String formataDiaDaSemana(Calendar c) {
        //Return Name Week day
        return DIAS_SEMANA[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Calendar.add carries into larger fields, so adding 1 to the last day of a month moves to the
     * first day of the next; negative counts go back.
     */
    public static void addDias(Calendar c, int nroDias) {
        c.add(Calendar.DAY_OF_MONTH, nroDias);
    }

    public static void addMes(Calendar c, int nroMeses) {
        c.add(Calendar.MONTH, nroMeses);
    }

    public static void addAnos(Calendar c, int nroAnos) {
        //Add Years
        c.add(Calendar.YEAR, nroAnos);
    }

    public static void addHora(Calendar c, int nroHoras) {
        //Add Hours
        c.add(Calendar.HOUR_OF_DAY, nroHoras);
    }

    public static void addMinuto(Calendar c, int nroMinutos) {
        //Add Minutes
        c.add(Calendar.MINUTE, nroMinutos);
    }

    /**
     * Fewer than three '/'-separated parts throw ArrayIndexOutOfBoundsException, and the time of
     * day stays at the current time.
     */
    public static Calendar getData(String s) {
        //Return Date from DD/MM/AAAA
        Calendar c = Calendar.getInstance();
        String[] spdata = s.split("/");
        c.set(Calendar.DAY_OF_MONTH, Convert.toInteger(spdata[0]));
        c.set(Calendar.MONTH, Convert.toInteger(spdata[1]) - 1);
        c.set(Calendar.YEAR, Convert.toInteger(spdata[2]));
        return c;
    }
    
    
    /**
     * A new pt-BR Locale is built on each call.
     */
    public static Locale getLocaleBrasil(){
        return new Locale("pt","BR");
    }

    private static Calendar getCalendarFromDate(Date data) {
        Locale localeBrazil = getLocaleBrasil();
        Calendar cal = Calendar.getInstance(localeBrazil);
        cal.set(Calendar.DAY_OF_MONTH, data.getDay());
        cal.set(Calendar.MONTH, data.getMonth());
        cal.set(Calendar.YEAR, data.getYear());
        return cal;
    }

    /**
     * Starts from the current date and copies only hours, minutes and seconds from the SQL value;
     * milliseconds stay those of the current moment.
     */
    public static Date convertToUtilTime(java.sql.Date hora) {
        Date result = new Date();
        Date time = new Date(hora.getTime());

        result.setHours(time.getHours());
        result.setMinutes(time.getMinutes());
        result.setSeconds(time.getSeconds());

        return result;
    }

    /**
     * Copies the time of day, then day, month and year, from the SQL value into a new Date; only
     * the milliseconds come from the current moment.
     */
    public static Date convertToUtilDate(java.sql.Date data) {
        Date result = new Date();
        Date time = new Date(data.getTime());
        result.setHours(time.getHours());
        result.setMinutes(time.getMinutes());
        result.setSeconds(time.getSeconds());
        result.setDate(data.getDate());
        result.setMonth(data.getMonth());
        result.setYear(data.getYear());

        return result;
    }

    /**
     * Parts of "HH:MM:SS" are applied in order and a missing part keeps the value from data, so
     * "14:30" sets hours 14 and minutes 30 but leaves seconds unchanged. Parts after the third are
     * ignored, and non-numeric parts throw NumberFormatException.
     */
    public static Date getDateTime(Date data, String hora) {
        String[] sphora = hora.split(":");
        Date result = new Date(data.getTime());

        Integer i = 0;
        while (i < sphora.length) {
            if (i == 0) {
                result.setHours(Integer.valueOf(sphora[i]));
            } else if (i == 1) {
                result.setMinutes(Integer.valueOf(sphora[i]));
            } else if (i == 2) {
                result.setSeconds(Integer.valueOf(sphora[i]));
            }
            i++;
        }

        return result;
    }

    /**
     * Works like getData with the parts in year, month, day order, on a calendar built for the
     * Brazilian locale.
     */
    public static Calendar getDataPostGres(String s) {
        //Return Date from AAAA-MM-DD
        Locale localeBrazil = getLocaleBrasil();
        
        Calendar c = Calendar.getInstance(localeBrazil);
        String[] spdata = s.split("-");
        c.set(Calendar.DAY_OF_MONTH, Convert.toInteger(spdata[2]));
        c.set(Calendar.MONTH, Convert.toInteger(spdata[1]) - 1);
        c.set(Calendar.YEAR, Convert.toInteger(spdata[0]));
        return c;
    }

    /**
     * Counts whole days by integer division, which truncates toward zero: 47 hours gives 1, and an
     * end before the start gives a negative count.
     */
    public static int diferencaDias(Calendar cInicio, Calendar cFim) {
        long ini = cInicio.getTimeInMillis();
        long fim = cFim.getTimeInMillis();
        long nroHoras = (fim - ini) / 1000 / 3600;
        return (int) nroHoras / 24;
    }

    /**
     * Partial hours are dropped, so a gap of 90 minutes gives 1.
     */
    public static int diferencaHoras(Calendar cInicio, Calendar cFim) {
        long ini = cInicio.getTimeInMillis();
        long fim = cFim.getTimeInMillis();
        long nroHoras = (fim - ini) / 1000 / 3600;
        return (int) nroHoras;
    }
    
    /**
     * Uses the default time zone and locale.
     */
    public static Calendar getDataHora(java.util.Date d){
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }
    
    public static java.util.Date getDataHora(Calendar c){
        return c.getTime();
    }
}
