/*
 * Finds the device position through the Android LocationManager and turns it into latitude,
 * longitude and a geocoded city, locality and postal code. getLocation picks the GPS provider when
 * enabled and the network provider otherwise, registers this object for updates, reads that
 * provider's last known location and fills the cached fields, which the getters and getAddress
 * then read. Because onLocationChanged does nothing, updates never refresh the cache; only another
 * getLocation call can, and stopUsingGPS unregisters the listener.
 */
package com.ralvira.utility;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsTracker extends Service implements LocationListener {
	 
    /**
     * Source of the location service and of the Geocoder's context.
     */
    private final Context context;
    // Flag for GPS status
    boolean isGpsEnabled = false;
    
    // Flag for network status
    boolean isNetworkEnabled = false;
    
    /**
     * Set by getLocation as soon as either provider is enabled, even when no location was found,
     * and never reset to false.
     */
    boolean locationAvailable = false;
    
    /**
     * Cached last known location, which only getLocation assigns.
     */
    Location location; // Location
    
    double latitude; // Latitude
    double longitude; // Longitude
    
    /**
     * These stay null until a geocoder lookup returns at least one address.
     */
    String city=null, locality=null, pincode=null;

    // The minimum distance to change Updates in meters
    private static final long minDistance = 10;  
    
    // The minimum time between updates in milliseconds
    private static final long minTime = 1000 * 60 * 1; 
 
    // Declaring a Location Manager
    protected LocationManager locationManager;
 
    public GpsTracker(Context context) {
        this.context = context;
    }
 
    public boolean canGetLocation() {
        return this.locationAvailable;
    }
    
    /**
     * JSONObject.put with a null value removes the key, so city, pincode and locality are absent
     * until geocoding succeeds, while latitude and longitude default to 0.
     */
    public JSONObject getAddress() throws JSONException {
    	JSONObject address = new JSONObject();
    	address.put("latitude", latitude);
    	address.put("longitude", longitude);
    	address.put("city", city);
    	address.put("pincode", pincode);
    	address.put("locality", locality);
    	
    	return address;
    }
    
    public String getCity() {
    	return city;
    }
 
    /**
     * Function to get latitude
     * */
     
    public double getLatitude(){
        // Refreshes the cached latitude from the stored Location, which only changes when
        // getLocation runs again.
        if(location != null){
            latitude = location.getLatitude();
        }
 
        // return latitude
        return latitude;
    }
    
    public String getLocality() {
		return locality;
	}
     

    /**
     * Location permission must already be granted. A SecurityException or any other failure is
     * printed, and the current location, possibly null, is returned.
     */
    @SuppressLint("MissingPermission") 
    public Location getLocation() {
    	
        try {
        	locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
 
            // getting GPS status
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
            // With both providers off nothing is requested, and locationAvailable keeps its
            // previous value.
            if (!isGpsEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
               this.locationAvailable = true;
               if (isGpsEnabled) {
                    // Once any location has been cached, later calls with GPS enabled do nothing
                    // here: they neither register again nor refresh the address.
                    if (location == null) {
                    	// Updates come at most once a minute or after 10 metres of movement, and
                    	// go to the empty onLocationChanged.
                    	locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                minTime,
                                minDistance, this);
                        // Getting GPS location
                        if (locationManager != null) {
                            // The last known fix may be null, leaving the coordinates at their
                            // earlier values.
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                
                                Geocoder gcd = new Geocoder(context, Locale.getDefault());
						        List<Address> addresses;
								try {
									// Geocoder lookups are synchronous, and an IOException leaves
									// the address fields unchanged.
									addresses = gcd.getFromLocation(location.getLatitude(),
											location.getLongitude(), 1);
									if (addresses.size() > 0) {
										locality = addresses.get(0).getAddressLine(1);
										city = addresses.get(0).getLocality();
										pincode = addresses.get(0).getPostalCode();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
                            }
                        }
                    }
                }

                // Otherwise get location from Network Provider
                else if (isNetworkEnabled) {
                    // Unlike the GPS branch, this runs on every call whether or not a location is
                    // cached.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            minTime,
                            minDistance, this);
                    // Getting Coarse/wifi location
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            
                            Geocoder gcd = new Geocoder(context, Locale.getDefault());
					        List<Address> addresses;
							try {
								addresses = gcd.getFromLocation(location.getLatitude(),
										location.getLongitude(), 1);
								if (addresses.size() > 0) {
									locality = addresses.get(0).getAddressLine(1);
									city = addresses.get(0).getLocality();
									pincode = addresses.get(0).getPostalCode();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
                        }
                    }
                }
                
            }
 
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return location;
    }
    
    /**
     * Function to get longitude
     * */
     
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }
 
        // return longitude
        return longitude;
    }
    
    public String getPincode() {
		return pincode;
	}
     
    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
     
    public void stopUsingGPS(){
        // Does nothing if getLocation never ran, because the manager is only obtained there.
        if(locationManager != null){
            locationManager.removeUpdates(GpsTracker.this);
        }       
    }
    
    
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound.
		return null;
	}
}
