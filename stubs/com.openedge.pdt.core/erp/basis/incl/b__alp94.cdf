/* b__alp94.cdf: user exit definitions of custom level U (stand-in ERP) */
&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include
